/*
 * Implements IAlertActiveInteractor but declares no fields or methods of its own.
 */
package co.dorvora.presentation.alertactivemodule.interactor;

public class AlertActiveInteractor implements IAlertActiveInteractor
{

}
