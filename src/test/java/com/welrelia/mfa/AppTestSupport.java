package com.welrelia.mfa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.welrelia.mfa.model.ModelFactory;
import com.welrelia.mfa.model.TokenDAO;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.MainPresenterImpl;
import com.welrelia.mfa.presenter.PresenterFactory;
import com.welrelia.mfa.ui.MainActivity;
import com.welrelia.mfa.ui.utils.MFANavigator;
import com.welrelia.mfa.view.ViewFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: fresh app singletons for each test, stored tokens, and the hand-over of activity
 * results that Android does between the app's screens.
 */
public final class AppTestSupport {

  private AppTestSupport() {
  }

  /**
   * Robolectric keeps static state between tests, and the app's factories keep the first Context.
   * The main presenter's refresh loop runs the given number of rounds (0: none).
   */
  public static void freshApp(int refreshRounds) {
    for (Class<?> singleton : new Class<?>[]{ModelFactory.class, PresenterFactory.class,
        ViewFactory.class, MFANavigator.class}) {
      ReflectionHelpers.setStaticField(singleton, "instance", null);
    }
    ((MainPresenterImpl) PresenterFactory.getInstance().getMainPresenter()).setRunningTimes(refreshRounds);
  }

  /** Waits until the refresh loop, run on AsyncTask's serial executor, has ended. */
  public static void awaitRefreshLoop() throws Exception {
    FutureTask<Void> done = new FutureTask<>(() -> null);
    AsyncTask.execute(done);
    done.get(10, TimeUnit.SECONDS);
  }

  public static TokenDAO tokenDAO() {
    Context context = RuntimeEnvironment.getApplication();
    return ModelFactory.getInstance().getTokenDAO().initialize(ModelFactory.getInstance().getLocalStorage(context));
  }

  public static TokenVO token(String issuer, String email, String secret) {
    return new TokenVO().setIssuer(issuer).setEmail(email).setSecret(secret);
  }

  public static MainActivity startMain() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the activity that the given one started for a result, as Android would. */
  public static <T extends Activity> T startNext(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Hands a finished activity's result back to the activity that started it. */
  public static void returnResult(Activity to, Activity finished) {
    ShadowActivity shadow = shadowOf(finished);
    shadowOf(to).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
  }

  public static boolean visible(Activity activity, int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE;
  }
}
