package raltalor;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.scene.web.WebView;

final class LoadListener implements ChangeListener {

    private WebView webView;

    LoadListener(ResolveTask task, WebView view) {
        webView = view;
    }

    @Override
    public final void changed(ObservableValue arg0, Object prevState, Object newState) {
        if (newState.equals(State.SUCCEEDED)) {
           UrlResolver.result = (String) webView.getEngine().executeScript("get()");
           UrlResolver.done = true;
        }
    }
}
