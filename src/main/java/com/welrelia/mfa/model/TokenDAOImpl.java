/*
 * Persists all tokens as a set of Gson JSON strings under one storage key. Saving one token loads
 * the full list, appends the token and rewrites everything. Loading parses each string back into a
 * TokenVO and sorts the list by title.
 */
package com.welrelia.mfa.model;

import com.welrelia.mfa.MFAConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TokenDAOImpl extends WelreliaAbstractDAO implements TokenDAO {

  @Override
  public void save(TokenVO tokenVO) {
    List<TokenVO> tokenVOList = load();

    // Storage keeps a set, so if the new token's JSON equals that of an existing token, only one
    // copy remains.
    tokenVOList.add(tokenVO);

    save(tokenVOList);
  }

  @Override
  public void save(List<TokenVO> tokenVOList) {
    // An empty or null list is written as an empty set, which clears every stored token.
    if (tokenVOList == null || tokenVOList.isEmpty()) {
      tokenVOList = new ArrayList<>();
    }

    getLocalStorage().save(MFAConstants.LOCAL_STORAGE_TOKEN_LIST_KEY, getSecretList(tokenVOList));
  }

  @Override
  public List<TokenVO> load() {
    List<TokenVO> result = new ArrayList<>();

    for (String json : loadSecretListFromStorage()) {
      result.add(getVOFromJson(json));
    }

    // Uses TokenVO.compareTo, so the order follows the trimmed titles, not the order in which
    // tokens were saved.
    Collections.sort(result);

    return result;
  }

  public Set<String> loadSecretListFromStorage() {
    return getLocalStorage().load(MFAConstants.LOCAL_STORAGE_TOKEN_LIST_KEY);
  }

  private List<String> getSecretList(List<TokenVO> tokenVOList) {
    List<String> result = new ArrayList<>();

    for (TokenVO vo : tokenVOList) {
      result.add(getJsonFromVO(vo));
    }

    return result;
  }

  public String getJsonFromVO(TokenVO vo) {
    return getJsonParser().toJson(vo);
  }

  public TokenVO getVOFromJson(String json) {
    return getJsonParser().fromJson(json, TokenVO.class);
  }
}
