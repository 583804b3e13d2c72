/*
 * Drives the main token list and its refresh loop. initialize must run before run or any storage
 * call, because it binds the view and the DAO. run wakes once a second, regenerates each visible
 * token's code, and posts the code and the remaining-time fraction to the UI thread. A token whose
 * code fails is dropped from the shared list and storage is rewritten. Adding, editing and
 * removing all work on the same list; edits and removals are then saved with persistData, while
 * saveToken writes only the new token through the DAO.
 */
package com.welrelia.mfa.presenter;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.model.LocalStorage;
import com.welrelia.mfa.model.ModelFactory;
import com.welrelia.mfa.model.ScreenToken;
import com.welrelia.mfa.model.TokenDAO;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.DuplicatedRowException;
import com.welrelia.mfa.presenter.exception.InvalidBase32CharException;
import com.welrelia.mfa.presenter.exception.MFAException;
import com.welrelia.mfa.presenter.exception.NoSecretException;
import com.welrelia.mfa.view.MainView;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class MainPresenterImpl implements MainPresenter {

  /**
   * The smallest divisor of ONE_SECOND in tryToGetAnotherCode, so the longest wait is 1000/2 =
   * 500 ms.
   */
  public static final int HALF_SECOND = 2;
  /**
   * Length of one code period in seconds.
   */
  private static final long TIMER_LIMIT = 30;
  private static final long ONE_SECOND = 1000;
  public static final int ONE_TENTH_OF_A_SECOND = 10;

  private boolean keepRunning;
  private MainView activity;
  private int currentSelectedItem = 0;
  private TokenDAO dao;
  private List<ScreenToken> tokens;
  private int runningTimes;

  protected MainPresenterImpl() {
    // No loop limit; see isKeepRunning.
    setRunningTimes(MFAConstants.RUN_TILL_THE_END_OF_TIMES);
    tokens = new ArrayList<>();
  }

  @Override
  public void initialize(MainView activity, LocalStorage localStorage) {
    keepRunning = true;
    dao = ModelFactory.getInstance().getTokenDAO().initialize(localStorage);
    this.activity = activity;
  }

  private float getStartPoint(final Number currentTime) {
    // Maps the seconds left to a fraction of time already used. For example, 30 left gives 0, 15
    // gives 0.5 and 1 gives about 0.967.
    return 1 - currentTime.floatValue()/TIMER_LIMIT; // counting backwards
  }

  public void run() {
    try {
      while (isKeepRunning()) {

        // Seconds left in the current 30-second window, from 1 to 30. If the epoch second count is
        // 45, then 45 % 30 = 15, which leaves 15.
        long currentTime = TIMER_LIMIT - System.currentTimeMillis() / ONE_SECOND % TIMER_LIMIT;

        displayTokens(currentTime);

        Thread.sleep(ONE_SECOND);
      }
    } catch (GeneralSecurityException e) {
      // Either exception ends the loop: it is reported to the view and run returns.
      activity.toast(e);
    } catch (InterruptedException e) {
      activity.toast(e);
    }
  }

  public void displayTokens(final long currentTime) throws GeneralSecurityException, InterruptedException {
    if (!tokens.isEmpty()) {
      for (int i = 0; i < tokens.size(); i++) {
        final ScreenToken screenToken = tokens.get(i);
        // Tokens not yet bound to a view are skipped on this pass.
        if (screenToken.getView() != null) {
          final String token;
          try {
            token = getCode(
              screenToken.getVo().getSecret(),
              ""
            );
            screenToken.setToken(token);

            // View updates must happen on the UI thread. The captured screenToken, code and time
            // are final, so the posted task sees this pass's values.
            activity.runAsyncOnUI(new Runnable() {
              @Override
              public void run() {
                screenToken.getView().setToken(
                  screenToken.getVo(),
                  token,
                  currentTime,
                  getStartPoint(currentTime)
                );
              }
            });
          } catch (final MFAException mfae) {
            activity.runAsyncOnUI(new Runnable() {
              @Override
              public void run() {
                // The token whose secret failed is the one removed, not the selected one.
                getTokens().remove(screenToken);
                persist();
              }
            });
          }
        }
      }
    }
  }

  public String getCode(final String secret, final String previousCode) throws
    GeneralSecurityException, InterruptedException, NoSecretException, InvalidBase32CharException {

    if (secret == null || secret.trim().isEmpty()) {
      throw new NoSecretException();
    }

    String result = TokenGenerator.generateCurrentNumberString(secret);
    // When the code matches the previous one, it polls again for a new code.
    if (result.equals(previousCode)) {
      result = tryToGetAnotherCode(secret, result);
    }

    return result;
  }

  public String tryToGetAnotherCode(final String secret, final String previousCode) throws InterruptedException, GeneralSecurityException, InvalidBase32CharException {
    String result = previousCode;

    // Up to nine retries, sleeping 1000/b ms: 500, 333, 250, 200, 166, 142, 125, 111, then 100.
    // That is about 1.9 s in total. If the code never changes, the last one generated is returned.
    for (byte b = HALF_SECOND; b <= MainPresenterImpl.ONE_TENTH_OF_A_SECOND; b++) {
      Thread.sleep(ONE_SECOND / b);

      result = TokenGenerator.generateCurrentNumberString(secret);

      if (! result.equals(previousCode)) {
        break;
      }

    }

    return result;
  }

  @Override
  public List<ScreenToken> getTokens() {
    return tokens;
  }

  @Override
  public void saveToken(final TokenVO tokenVO) throws DuplicatedRowException {
    // A token the list already holds is refused before storage, so list and screen stay as they
    // were.
    checkForDuplicates(tokenVO);
    dao.save(tokenVO);

    addTokenToAdapter(tokenVO, true);
  }

  @Override
  public void addTokenToAdapter(final TokenVO toSave, boolean closeDrawerAndGoToIt) {
    if (toSave != null) {
      // The list size taken before adding is the new entry's index, so its stored index matches
      // its list position.
      int position = getTokens().size();
      getTokens().add(new ScreenToken().setVo(toSave).setIndex(position));
      if(closeDrawerAndGoToIt) {
        goToTheTokenAt(position);
      }
      activity.notifyDataSetChanged();
    }
  }

  @Override
  public List<TokenVO> loadTokensFromStorage() {
    return dao.load();
  }

  @Override
  public void persistData() {
    dao.save(getValidTokens(getTokens()));
  }

  @Override
  public ScreenToken getCurrentToken() {
    // Uses the view's visible index, not currentSelectedItem. An index outside the list yields
    // null.
    final int itemIndex = activity.getVisibleItemIndex();
    final List<ScreenToken> tokens = getTokens();

    ScreenToken result = null;
    if(itemIndex >= 0 && itemIndex < tokens.size()) {
      result = tokens.get(itemIndex);
    }

    return result;
  }

  public List<TokenVO> getValidTokens(List<ScreenToken> screenTokens) {
    List<TokenVO> result = new ArrayList<>();
    for (ScreenToken screenToken : screenTokens) {
      // Every entry's VO is included, so the result mirrors the whole list in order.
      result.add(screenToken.getVo());
    }
    return result;
  }

  @Override
  public void setCurrentSelectedItemIndex(int position) {
    currentSelectedItem = position;
  }

  private void goToTheTokenAt(final int position) {
    int checkedIndex = checkOutOfBoundsValues(position);

    activity.scrollToPosition(checkedIndex);

    setCurrentSelectedItemIndex(checkedIndex);
  }

  private int checkOutOfBoundsValues(final int position) {
    final int possibleMax = getTokens().size();

    int result = 0;
    // Clamps into the list. With 3 tokens, 5 recurses with 2 and gives 2, while -1 gives 0. An
    // empty list always gives 0.
    if (position >= 0 && position < possibleMax) {
      result = position;
    } else if (position >= possibleMax) {
      result = checkOutOfBoundsValues(possibleMax - 1);
    }
    return result;
  }

  private void persist() {
    persistData();
    activity.notifyDataSetChanged();
  }

  @Override
  public void updateTokenData(final TokenVO tokenVO, final int position) {
    // update list
    ScreenToken screenToken = getTokens().get(position);
    // Only the title and email are copied. A bad position makes List.get throw before anything
    // changes.
    screenToken.getVo().setTitle(tokenVO.getTitle());
    screenToken.getVo().setEmail(tokenVO.getEmail());

    // update storage
    persist();
  }

  @Override
  public int removeCurrentSelectedToken() {
    int result = 0;

    List<ScreenToken> tokens = getTokens();
    if(tokens != null && !tokens.isEmpty()) {
      // Removes by index. If the selection is 2, the view then moves to 1. If the selection is 0,
      // it asks for -1, which clamps to 0.
      tokens.remove(currentSelectedItem);
      persist();
      goToTheTokenAt(currentSelectedItem - 1);
      result = tokens.size();
    }

    return result;
  }

  @Override
  public boolean hasNoTokenSaved() {
    return getTokens().isEmpty();
  }

  public void checkForDuplicates(final TokenVO check) throws DuplicatedRowException {
    final List<ScreenToken> tokens = getTokens();
    for (int i = 0; i < tokens.size(); i++) {
      // Identity is the trimmed, lowercased issuer, or the secret when the issuer is blank. So "
      // Example" and "example" collide.
      if (parseId(check).equals(parseId(tokens.get(i).getVo()))) {
        throw new DuplicatedRowException();
      }
    }
  }

  private String parseId(final TokenVO token) {
    String result = normalize( token.getIssuer() ) ;
    if (result.isEmpty()) {
      result = normalize( token.getSecret() );
    }

    return result;
  }

  private String normalize(final String source) {
    String result = "";
    if(source != null) {
      result = source.trim().toLowerCase();
    }
    return result;
  }

  public boolean isKeepRunning() {
    boolean result = keepRunning;

    // a non-negative runningTimes limits the number of loops
    if (runningTimes > -1 && --runningTimes < 0) {
      result = false;
    }

    return result;
  }

  public void setRunningTimes(final int runningTimes) {
    this.runningTimes = runningTimes;
  }

}
