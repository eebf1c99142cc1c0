/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package co.dorvora.presentation.settingsmodule.view;

public interface IActivityToSettingsFragment {
}
