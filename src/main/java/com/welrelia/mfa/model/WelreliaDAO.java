/*
 * Contract for DAOs that receive their LocalStorage through initialize and return themselves.
 */
package com.welrelia.mfa.model;

public interface WelreliaDAO {

  <T extends WelreliaDAO> T initialize(LocalStorage localStorage);
}
