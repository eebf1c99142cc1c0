package co.dorvora.presentation.myalertsmodule.view;

/**
 * Work posted to the UI thread by MyAlertsFragment$3; running it changes nothing.
 */
class MyAlertsFragment$3$1 implements Runnable {
    final MyAlertsFragment$3 listener;

    MyAlertsFragment$3$1(MyAlertsFragment$3 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
