/*
 * Runs one round trip against a local FtpServerStub rooted at target/ftp-example: it creates
 * /upload, uploads the file named by the first argument, downloads it again, and prints its size
 * and whether the bytes match the local file. It then deletes the file and the directory. The
 * server is stopped in the finally block even when a step throws, including when no argument is
 * given.
 */
package org.zendelix.web.example;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.zendelix.web.stubs.FtpServerStub;
import org.zendelix.web.utils.FTPClientUtil;

/**
 * 示例：在 target/ftp-example 启动FTP服务器替身，上传参数指定的本地文件，再下载、比较并删除。
 */
public class FtpExample {

	public static void main(String[] args) throws Exception {
		File home = new File("target/ftp-example");
		home.mkdirs();
		int port;
		// Port 0 lets the OS choose a free port, which is released before the server binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		FtpServerStub server = new FtpServerStub(port, home, "demo", "demo");
		server.start();
		try {
			File file = new File(args[0]);
			FTPClientUtil.creatDirectory("127.0.0.1", port, "demo", "demo", "/upload");
			FTPClientUtil.updFile("127.0.0.1", port, "demo", "demo", "/upload", file.getName(), new FileInputStream(file));
			byte[] data = FTPClientUtil.downFileTest("127.0.0.1", port, "demo", "demo", "/upload", file.getName()).toByteArray();
			System.out.println("downloaded " + data.length + " bytes, same as local: " + Arrays.equals(data, Files.readAllBytes(file.toPath())));
			FTPClientUtil.delFile("127.0.0.1", port, "demo", "demo", "/upload", file.getName());
			FTPClientUtil.delDirectory("127.0.0.1", port, "demo", "demo", "/upload");
		} finally {
			server.stop();
		}
	}

}
