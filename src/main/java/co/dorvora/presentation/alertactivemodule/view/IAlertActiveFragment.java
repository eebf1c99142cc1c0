/*
 * Marker interface with no methods, so it imposes no contract on implementers.
 */
package co.dorvora.presentation.alertactivemodule.view;

public interface IAlertActiveFragment {

}
