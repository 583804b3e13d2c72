/*
 * Saves one token or a whole list of tokens, and loads every stored token.
 */
package com.welrelia.mfa.model;

import java.util.List;

public interface TokenDAO extends WelreliaDAO {

  void save(TokenVO tokenVO);

  void save(List<TokenVO> tokenVOList);

  List<TokenVO> load();
}
