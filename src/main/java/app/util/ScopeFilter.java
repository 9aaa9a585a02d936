/*
 * Three filter values: All, TeamOnly and PersonalOnly.
 */
package app.util;

public enum ScopeFilter {All, TeamOnly, PersonalOnly}
