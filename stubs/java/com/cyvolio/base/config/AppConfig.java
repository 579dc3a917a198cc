// Stand-in for the maker's shared build configuration.
package com.cyvolio.base.config;

public class AppConfig {
    public static boolean DEBUG = false;
}
