/*
 * Mutable holder that ties a TokenVO to its list view holder, its index in the list and a token
 * string. Each setter except setToken returns this, so it can be chained.
 */
package com.welrelia.mfa.model;

import com.welrelia.mfa.ui.token.TokenListViewHolder;

public class ScreenToken {
  private TokenListViewHolder view;
  private TokenVO vo;
  private int index;
  private String token;

  public TokenVO getVo() {
    return vo;
  }

  public TokenListViewHolder getView() {
    return view;
  }

  public ScreenToken setView(TokenListViewHolder view) {
    this.view = view;

    return this;
  }

  public int getIndex() {
    return index;
  }

  public ScreenToken setIndex(int index) {
    this.index = index;
    return this;
  }

  public ScreenToken setVo(TokenVO vo) {
    this.vo = vo;
    return this;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
