/*
 * Serves one write-enabled user from a local home directory through an Apache FtpServer bound to
 * 127.0.0.1. Each new file system view opens in loginDirectory, read when the view is created, so
 * setLoginDirectory affects later logins.
 */
package org.zendelix.web.stubs;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.impl.NativeFileSystemView;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * FTP服务器替身（测试与示例用）：在 127.0.0.1 的指定端口启动 Apache FtpServer，
 * 以一个本地目录作为唯一用户的主目录，并允许写入。登录后的当前目录默认为主目录的根，
 * 可用 setLoginDirectory 设为其下的目录，如同登录目录不是根目录的服务器。
 */
public class FtpServerStub {

	private FtpServer server;

	private String loginDirectory = "/";

	public FtpServerStub(int port, File home, String username, String password) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		serverFactory.addListener("default", listenerFactory.createListener());
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(username);
		user.setPassword(password);
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		userManager.save(user);
		serverFactory.setUserManager(userManager);
		serverFactory.setFileSystem(ftpUser -> {
			NativeFileSystemView view = new NativeFileSystemView(ftpUser, false);
			view.changeWorkingDirectory(loginDirectory);
			return view;
		});
		server = serverFactory.createServer();
	}

	public void setLoginDirectory(String loginDirectory) {
		this.loginDirectory = loginDirectory;
	}

	public void start() throws FtpException {
		server.start();
	}

	public void stop() {
		server.stop();
	}

}
