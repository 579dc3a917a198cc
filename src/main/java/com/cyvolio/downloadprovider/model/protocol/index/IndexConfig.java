/*
 * Plain holder filled by IndexConfigParser; tabNames keeps the server's order.
 */
package com.cyvolio.downloadprovider.model.protocol.index;

import java.util.List;

/**
 * Index page configuration: the names of its tabs, in order.
 */
public class IndexConfig {
    public List<String> tabNames;
}
