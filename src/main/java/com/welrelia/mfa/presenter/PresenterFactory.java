/*
 * A lazily created single factory. The main and preferences presenters are built once and shared
 * by every caller. The capture and editor presenters are new on each request, so editor state does
 * not carry over between screens.
 */
package com.welrelia.mfa.presenter;

/**
 * A factory to nonauthoritatively search presenters for best reuse and single scope usage.
 */
public class PresenterFactory {

  private static PresenterFactory instance;

  private MainPresenter mainPresenter;
  private PreferencesPresenter preferencesPresenter;

  private PresenterFactory() {
  }

  public static PresenterFactory getInstance() {
    if (instance == null) {
      instance = new PresenterFactory();
    }

    return instance;
  }

  public PreferencesPresenter getPreferencesPresenter() {
    if (preferencesPresenter == null) {
      preferencesPresenter = new PreferencesPresenterImpl();
    }

    return preferencesPresenter;
  }

  public CapturePresenter getCapturePresenter() {
    return new CapturePresenterImpl();
  }

  public MainPresenter getMainPresenter() {
    if(mainPresenter == null) {
      // Being shared, its token list and selection outlive any one view until initialize rebinds
      // them.
      mainPresenter = new MainPresenterImpl();
    }

    return mainPresenter;
  }

  public EditorPresenter getEditorPresenter() {
    return new EditorPresenterImpl();
  }

}
