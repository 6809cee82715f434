package org.zendelix.web.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.zendelix.web.exception.FtpClientException;

/**
 * FTP操作类
 */
public class FTPClientUtil {
	
	/**
	 * 登录FTPClient
	 * @param ftp
	 * @param url 地址
	 * @throws SocketException
	 * @throws IOException
	 */
	private static FTPClient openFTPClient(FTPClient ftp,String url,int port,String username,String password) throws SocketException, IOException{
		// 设置缓存编码
		ftp.setControlEncoding("UTF-8");  
		// 连接至服务器，端口默认为21时，可直接通过URL连接  
		ftp.connect(url, port);  
		// 登录服务器  
		ftp.login(username, password);  
		// 获得响应码  
		int reply = ftp.getReplyCode();  
		// This is the reply to login, so a rejected login disconnects and then throws.
		if (!FTPReply.isPositiveCompletion(reply)) { 
			// 无效连接  
			ftp.disconnect();
			throw new FtpClientException("FTPServer", "登录失败");
		}
		// 分配存储系统类型二进制文件，服务器只在登录后接受该命令  
		ftp.setFileType(ftp.BINARY_FILE_TYPE);  
		return ftp;
	}


	/**
	 * 关闭FTPClient
	 * @param ftp
	 * @throws IOException
	 */
	private static void closeFTPClient(FTPClient ftp) throws IOException {
		// 连接已断开时不再登出，避免掩盖原始异常
		if(ftp.isConnected()){
			// Logout comes before disconnect. Both are skipped when already disconnected, e.g.
			// after a failed login in openFTPClient. A failed logout, e.g. after the server dropped
			// the session, still disconnects and does not mask the original exception.
			try {
				ftp.logout();
			} catch (IOException e) {
				// 登出失败时仍关闭链接
			}
			// 关闭链接
			ftp.disconnect();
		}
	}



	/**
	 * Description: 向FTP服务器上传文件
	 * @param url
	 *            FTP服务器hostname
	 * @param port
	 *            FTP服务器端口
	 * @param username
	 *            FTP登录账号
	 * @param password
	 *            FTP登录密码
	 * @param directoryPath
	 *            FTP服务器保存目录,绝对路径
	 * @param filename
	 *            上传到FTP服务器上的文件名
	 * @param input
	 *            输入流
	 */
	public static void updFile(String url,int port,String username,String password,String directoryPath,String filename,InputStream input) throws SocketException,IOException {
		// Created before the try so the finally block can close it even when login fails.
		FTPClient ftp = new FTPClient();
		try {
			ftp = openFTPClient(ftp,url,port,username,password);
			// 转移到FTP服务器目录
			boolean bool = ftp.changeWorkingDirectory(directoryPath);
			// If the path can't be entered, each non-empty segment is created and entered in turn,
			// starting from the root for an absolute path, else from the current directory. Empty
			// segments from leading or doubled slashes are skipped, so "/a//b" gives "a" then "b".
			// The makeDirectory result is ignored because it also fails for existing directories;
			// the following change of directory decides success.
			if (!bool) {
				if(directoryPath.startsWith("/")){
					ftp.changeWorkingDirectory("/");
				}
				String[] strs = directoryPath.split("/");
				for(int i=0;i<strs.length;i++){
					String dir = strs[i];
					if(dir!=null&&!dir.equals("")){
						ftp.makeDirectory(dir);
						//进入刚创建的目录，逐级创建下一级目录
						boolean b = ftp.changeWorkingDirectory(dir);
						if(!b){
							throw new FtpClientException("FTPServer", "创建文件夹失败");
						}
					}
				}
			}
			// 设置为被动模式
			ftp.enterLocalPassiveMode();
			// 上传文件
			if(!ftp.storeFile(filename, input)){
				throw new FtpClientException("FTPServer", "上传文件失败");
			}
			// The input is closed here only when the upload step completes; after an exception the
			// caller still owns it.
			input.close();
		} finally {
			closeFTPClient(ftp);
		}
	}

	/**
	 * Description: 从FTP服务器下载文件
	 * 
	 * @param url
	 *            FTP服务器hostname
	 * @param port
	 *            FTP服务器端口
	 * @param username
	 *            FTP登录账号
	 * @param password
	 *            FTP登录密码
	 * @param directoryPath
	 *            FTP服务器上的相对路径
	 * @param fileName
	 *            要下载的文件名
	 * @return
	 */
	public static ByteArrayOutputStream downFileTest(String url,int port,String username,String password,String directoryPath,String fileName) throws SocketException,
			IOException {
		// The whole file is held in memory; it is returned only if no exception occurred.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		FTPClient ftp = new FTPClient();
		try {
			ftp = openFTPClient(ftp,url,port,username,password);
			boolean bool = ftp.changeWorkingDirectory(directoryPath);
			if (!bool) {
				throw new FtpClientException("FTPServer", "无效的路径");
			}
			boolean inexistence = true;
			FTPFile[] files = ftp.listFiles();
			// The name must match exactly, case included. A directory with that name is rejected.
			for (FTPFile file : files) {
				if (file.getName().equals(fileName)) {
					inexistence = false;
					if(!file.isFile()){
						throw new FtpClientException("FTPServer", "无效的文件");
					}
					ftp.setFileType(ftp.BINARY_FILE_TYPE);
					ftp.enterLocalPassiveMode();
					if(!ftp.retrieveFile(file.getName(), outputStream)){
						throw new FtpClientException("FTPServer", "下载文件失败");
					}
					break;
				}
			}
			if(inexistence){
				throw new FtpClientException("FTPServer", "无效的文件名称");
			}
		} finally {
			closeFTPClient(ftp);
		}
		return outputStream;
	}

	/**
	 * 删除单个文件
	 * @param url FTP地址
	 * @param port 端口号
	 * @param username 用户名
	 * @param password 密码
	 * @param directoryPath 相对的文件路径
	 * @param fileName 文件名称
	 * @throws IOException
	 */
	public static void delFile(String url,int port,String username,String password,String directoryPath,String fileName) throws IOException {
		FTPClient ftp = new FTPClient();
		try {
			ftp = openFTPClient(ftp, url, port, username, password);
			boolean bool = ftp.changeWorkingDirectory(directoryPath);
			if (!bool) {
				throw new FtpClientException("FTPServer", "无效的路径");
			} else {
				// The listing tells a missing name apart from a directory before deleting, so each
				// gets its own error.
				boolean inexistence = true;
				FTPFile[] files = ftp.listFiles();
				for (FTPFile file : files) {
					if (file.getName().equals(fileName)) {
						inexistence = false;
						if(!file.isFile()){
							throw new FtpClientException("FTPServer", "无效的文件");
						}
						break;
					}
				}
				if(inexistence){
					throw new FtpClientException("FTPServer", "无效的文件名称");
				}
				boolean delete = ftp.deleteFile(fileName);
				if(!delete){
					throw new FtpClientException("FTPServer", "无法删除文件");
				}
			}
		} finally {
			closeFTPClient(ftp);
		}
	}
	
	
	/**
	 * 创建文件夹
	 * @param url FTP地址
	 * @param port 端口号
	 * @param username 用户名
	 * @param password 密码
	 * @param directoryPath 相对的文件路径
	 * @throws IOException
	 */
	public static void creatDirectory(String url,int port,String username,String password,String directoryPath) throws SocketException, IOException {
		FTPClient ftp = new FTPClient();
		try {
			ftp = openFTPClient(ftp, url, port, username, password);
			boolean bool = ftp.changeWorkingDirectory(directoryPath);
			if (!bool) {
				// Same segment-by-segment creation as in updFile, starting from the root for an
				// absolute path, else from the current directory.
				if(directoryPath.startsWith("/")){
					ftp.changeWorkingDirectory("/");
				}
				String[] strs = directoryPath.split("/");
				for(int i=0;i<strs.length;i++){
					String dir = strs[i];
					if(dir!=null&&!dir.equals("")){
						ftp.makeDirectory(dir);
						//进入刚创建的目录，逐级创建下一级目录
						boolean b = ftp.changeWorkingDirectory(dir);
						if(!b){
							throw new FtpClientException("FTPServer", "创建文件夹失败");
						}
					}
				}
			} 
		} finally {
			closeFTPClient(ftp);
		}
	}
	
	
	/**
	 * 删除文件夹
	 * @param url FTP地址
	 * @param port 端口号
	 * @param username 用户名
	 * @param password 密码
	 * @param directoryPath 相对的文件路径
	 * @throws IOException
	 */
	public static void delDirectory(String url,int port,String username,String password,String directoryPath) throws SocketException, IOException {
		FTPClient ftp = new FTPClient();
		try {
			ftp = openFTPClient(ftp, url, port, username, password);
			removeAll(ftp,directoryPath);
		} finally {
			closeFTPClient(ftp);
		}
	}
	
	/**
	 * 删除该目录及其目录下的所有文件和目录
	 * @param directoryPath
	 * @throws IOException
	 */
	private static void removeAll(FTPClient ftp,String directoryPath) throws IOException {
		// Depth first, so contents are removed before the directory holding them. An FTP directory
		// has to be empty before it can be removed.
		FTPFile[] ftpFiles = ftp.listFiles(directoryPath);
		for (FTPFile ftpFile : ftpFiles) {
			if (ftpFile.isDirectory()) {
				removeAll(ftp,directoryPath+"/"+ftpFile.getName());
				ftp.removeDirectory(directoryPath+"/"+ftpFile.getName());
			}
			if(ftpFile.isFile()){
				ftp.deleteFile(directoryPath+"/"+ftpFile.getName());
			}
		}
		if(!ftp.removeDirectory(directoryPath)){
			throw new FtpClientException("FTPServer", "无法删除文件夹");
		}
	}

}
