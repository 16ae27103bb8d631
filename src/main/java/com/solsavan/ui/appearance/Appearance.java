package com.solsavan.ui.appearance;

/**
 * Carries no members.
 */
public class Appearance {

}
