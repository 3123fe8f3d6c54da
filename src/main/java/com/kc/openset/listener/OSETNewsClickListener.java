package com.kc.openset.listener;

/**
 * The host app's listener for the news screen. NewsFragment and NewsTypeFragment only hand it on;
 * they call none of its members.
 */
public interface OSETNewsClickListener {
}
