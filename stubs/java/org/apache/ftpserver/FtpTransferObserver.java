// Stand-in for the transfer observer of the FTP server build the app imports; Apache FtpServer
// (ftpserver-core) has no such class. Observers are called on the main thread.
package org.apache.ftpserver;

public interface FtpTransferObserver {
    void fileTransferDidStart(String fileName);

    void fileTransferDidFinish(String fileName, long size);

    void fileTransferDidCancel(String fileName, long size);

    void fileDidDelete(String fileName);
}
