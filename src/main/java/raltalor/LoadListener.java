package raltalor;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.scene.web.WebView;

final class LoadListener implements ChangeListener {

    private ResolveTask task;
    private WebView webView;

    LoadListener(ResolveTask task, WebView view) {
        this.task = task;
        webView = view;
    }

    @Override
    public final void changed(ObservableValue observable, Object prevState, Object newState) {
        // A late load of an earlier call must not answer for the call that resolve waits on now
        if (newState.equals(State.SUCCEEDED) && task == UrlResolver.waitingOn) {
           UrlResolver.result = (String) webView.getEngine().executeScript("get()");
           UrlResolver.done = true;
        }
    }
}
