/*
 * Method-less interface that AlertActiveInteractor implements, so it places no requirements on
 * implementers.
 */
package co.dorvora.presentation.alertactivemodule.interactor;

public interface IAlertActiveInteractor
{

}
