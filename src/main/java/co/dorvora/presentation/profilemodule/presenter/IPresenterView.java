package co.dorvora.presentation.profilemodule.presenter;

/**
 * What the profile screen asks of its presenter. The result comes back through IProfileFragment.
 */
public interface IPresenterView {

    void saveProfile(String name, String lastname, String email, String userHeight, String userWeight,
                     String userBlood, String userAllergies, String userChronicCiseases, String userGender, String userKeyword);
}
