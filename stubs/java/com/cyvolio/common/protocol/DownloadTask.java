// Stand-in for the maker's shared protocol library: what a protocol reply hands to its handler.
package com.cyvolio.common.protocol;

public class DownloadTask {
    public Object data;
    public Object result;
    public int taskId;
    public Object userData;
}
