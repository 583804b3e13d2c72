package com.welrelia.mfa.presenter;

import com.welrelia.mfa.model.LocalStorage;
import com.welrelia.mfa.model.ScreenToken;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.exception.DuplicatedRowException;
import com.welrelia.mfa.view.MainView;

import java.util.List;

/**
 * Extends Runnable so the refresh loop can run off the UI thread. Call initialize before run or
 * any storage method, because the view and DAO are set there.
 */
public interface MainPresenter extends Runnable {

  /**
   * Prepare this presenter to use a specific instance of view and storage.
   *
   * @param activity the view reference to work with.
   * @param localStorage the local storage to handle with.
   */
  void initialize(MainView activity, LocalStorage localStorage);

  /**
   * Returns the live list, not a copy. In the shown implementation, changes to it alter what is
   * refreshed, displayed and persisted.
   */
  List<ScreenToken> getTokens();

  /**
   * Saves a token and eventually goes to it on screen.
   *
   * @param tokenVO the token to be saved on local storage.
   * @throws DuplicatedRowException when the token is already saved.
   */
  void saveToken(TokenVO tokenVO) throws DuplicatedRowException;

  /**
   * Add the token put on list.
   *
   * @param tokenVO the token to be added to list.
   * @param closeDrawerAndGoToIt whether to go to the token after adding it.
   */
  void addTokenToAdapter(TokenVO tokenVO, boolean closeDrawerAndGoToIt);

  /**
   * Loads and queries stored tokens to be displayed on screen.
   *
   * @return a list with token instances.
   */
  List<TokenVO> loadTokensFromStorage();

  /**
   * Store the data in local storage.
   */
  void persistData();

  /**
   * Returns the current selected token on screen.
   *
   * @return the {@link ScreenToken} corresponding to topmost element on screen.
   */
  ScreenToken getCurrentToken();

  /**
   * Sets the index of current selected element on screen.
   *
   * @param currentSelectedItem the index of element to be bring to front on screen.
   */
  void setCurrentSelectedItemIndex(int currentSelectedItem);

  /**
   * Update a token into the list in the given position.
   *
   * @param tokenVO the token to update.
   * @param position zero based index of token to change.
   */
  void updateTokenData(TokenVO tokenVO, int position);

  /**
   * Removes the current selected token, displays the previous token after that.
   *
   * @return the number of tokens currently registered.
   */
  int removeCurrentSelectedToken();

  /**
   * Whether there are no tokens left to display.
   *
   * @return true when no token is left to display, false otherwise.
   */
  boolean hasNoTokenSaved();

}
