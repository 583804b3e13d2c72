package com.welrelia.mfa.view;

/**
 * Hands out the screen views to the activities. Each call gives a new view, bound to the activity
 * that initializes it.
 */
public class ViewFactory {

    private static ViewFactory instance;

    private ViewFactory() { }

    public static ViewFactory getInstance() {
        if (instance == null) {
            instance = new ViewFactory();
        }

        return instance;
    }

    public MainView getMainView() {
        return new MainViewImpl();
    }

    public CaptureView getCaptureView() {
        return new CaptureViewImpl();
    }

    public EditorView getEditorView() {
        return new EditorViewImpl();
    }

    public TermsView getTermsView() {
        return new TermsViewImpl();
    }
}
