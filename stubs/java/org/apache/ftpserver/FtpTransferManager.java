// Stand-in for the transfer manager of the FTP server build the app imports; Apache FtpServer
// (ftpserver-core) has no such class. It runs an Apache FtpServer (anonymous, write access) on a
// folder, follows uploads and deletes through an Ftplet, tells observers on the main thread and
// stops a running upload by closing its data connection.
package org.apache.ftpserver;

import android.os.Handler;
import android.os.Looper;

import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FtpTransferManager extends DefaultFtplet {
    private static FtpTransferManager instance;
    private final List<FtpTransferObserver> observers = new CopyOnWriteArrayList<FtpTransferObserver>();
    private final Map<String, FtpSession> transfers = new HashMap<String, FtpSession>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File root;
    private FtpServer server;

    public static synchronized FtpTransferManager sharedManager() {
        if (instance == null) {
            instance = new FtpTransferManager();
        }
        return instance;
    }

    /** Serves the folder on the port; a running server is left as it is. */
    public synchronized void start(File folder, int port) throws FtpException {
        if (server != null && !server.isStopped()) {
            return;
        }
        folder.mkdirs();
        root = folder;
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(folder.getAbsolutePath());
        List<Authority> authorities = new ArrayList<Authority>();
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        userManager.save(user);
        serverFactory.setUserManager(userManager);
        Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
        ftplets.put("transfer", this);
        serverFactory.setFtplets(ftplets);
        server = serverFactory.createServer();
        server.start();
    }

    public void addObserver(FtpTransferObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(FtpTransferObserver observer) {
        observers.remove(observer);
    }

    public boolean isFileTransfering(String fileName) {
        synchronized (transfers) {
            return transfers.containsKey(fileName);
        }
    }

    /** Closes the upload's data connection; the upload then ends as cancelled. */
    public void stopFileTransfer(String fileName) {
        FtpSession session;
        synchronized (transfers) {
            session = transfers.get(fileName);
        }
        if (session != null) {
            session.getDataConnection().closeDataConnection();
        }
    }

    // .cfg files only mark a file as incomplete; they are not reported as transfers.
    private static String nameOf(FtpRequest request) {
        String argument = request.getArgument();
        if (argument == null) {
            return null;
        }
        String name = new File(argument).getName();
        return name.endsWith(".cfg") ? null : name;
    }

    @Override
    public FtpletResult onUploadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
        final String name = nameOf(request);
        if (name != null) {
            synchronized (transfers) {
                transfers.put(name, session);
            }
            handler.post(new Runnable() {
                public void run() {
                    for (FtpTransferObserver observer : observers) {
                        observer.fileTransferDidStart(name);
                    }
                }
            });
        }
        return FtpletResult.DEFAULT;
    }

    /** A STOR that did not end with 226 or 250 was cancelled or failed. */
    @Override
    public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
        String command = request.getCommand().toUpperCase();
        if ("STOR".equals(command)) {
            final String name = nameOf(request);
            if (name != null) {
                synchronized (transfers) {
                    transfers.remove(name);
                }
                final long size = new File(root, name).length();
                final boolean done = reply.getCode() == 226 || reply.getCode() == 250;
                handler.post(new Runnable() {
                    public void run() {
                        for (FtpTransferObserver observer : observers) {
                            if (done) {
                                observer.fileTransferDidFinish(name, size);
                            } else {
                                observer.fileTransferDidCancel(name, size);
                            }
                        }
                    }
                });
            }
            return FtpletResult.DEFAULT;
        }
        return super.afterCommand(session, request, reply);
    }

    @Override
    public FtpletResult onDeleteEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
        final String name = nameOf(request);
        if (name != null) {
            handler.post(new Runnable() {
                public void run() {
                    for (FtpTransferObserver observer : observers) {
                        observer.fileDidDelete(name);
                    }
                }
            });
        }
        return FtpletResult.DEFAULT;
    }
}
