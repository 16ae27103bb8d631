package com.solsavan.ui.component;

/**
 * Carries no members.
 */
public class BranchGroup {

}
