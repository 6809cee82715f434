/*
 * Runs FTPClientUtil against an FtpServerStub on a free local port, with its home in a JUnit
 * temporary folder, and checks the results directly on disk. Each test gets a fresh folder and
 * server, and the server is stopped afterwards. Every failure must arrive as an FtpClientException
 * with error code FTPServer and a specific message.
 */
package org.zendelix.web.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zendelix.web.exception.FtpClientException;
import org.zendelix.web.stubs.FtpServerStub;

public class FTPClientUtilTest {

	private static final String HOST = "127.0.0.1";
	private static final String USER = "ftpuser";
	private static final String PASSWORD = "secret";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File home;
	private int port;
	private FtpServerStub server;

	@Before
	public void startServer() throws Exception {
		home = folder.getRoot();
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new FtpServerStub(port, home, USER, PASSWORD);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Fails when the job returns normally; any other exception type propagates and also fails the
	 * test.
	 */
	private static void assertFails(String message, Callable<?> job) throws Exception {
		try {
			job.call();
			fail("expected " + message);
		} catch (FtpClientException e) {
			assertEquals("FTPServer", e.getErrorCode());
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void uploadIntoNewDirectoryAndDownloadKeepBytes() throws Exception {
		assertTrue(new File(home, "user").mkdir());
		// Starting sessions in /user checks that absolute paths such as /a/b resolve from the home
		// root, not from the login directory.
		server.setLoginDirectory("/user");
		// Mixes CR, LF, zero and high bytes, so any line-ending conversion during transfer would
		// change the downloaded bytes.
		byte[] data = { 1, 10, 13, 10, 13, 0, -1, 10 };
		// Neither /a nor /a/b exists yet, so this also checks that the upload creates missing
		// directories.
		FTPClientUtil.updFile(HOST, port, USER, PASSWORD, "/a/b", "f.bin", new ByteArrayInputStream(data));
		assertArrayEquals(data, Files.readAllBytes(new File(home, "a/b/f.bin").toPath()));
		assertArrayEquals(data, FTPClientUtil.downFileTest(HOST, port, USER, PASSWORD, "/a/b", "f.bin").toByteArray());
		// A directory with the target's name makes the store fail, which must be reported as an
		// upload failure.
		assertTrue(new File(home, "a/b/dir.bin").mkdir());
		assertFails("上传文件失败", () -> {
			FTPClientUtil.updFile(HOST, port, USER, PASSWORD, "/a/b", "dir.bin", new ByteArrayInputStream(data));
			return null;
		});
	}

	@Test
	public void downloadRejectsMissingNameDirectoryAndPath() throws Exception {
		assertTrue(new File(home, "d/sub").mkdirs());
		assertFails("无效的文件名称", () -> FTPClientUtil.downFileTest(HOST, port, USER, PASSWORD, "/d", "none.txt"));
		// sub exists but is a directory, which gives a different message than a missing name.
		assertFails("无效的文件", () -> FTPClientUtil.downFileTest(HOST, port, USER, PASSWORD, "/d", "sub"));
		assertFails("无效的路径", () -> FTPClientUtil.downFileTest(HOST, port, USER, PASSWORD, "/none", "f.bin"));
		// A dangling symlink keeps the name present, so this call gets past the name check and
		// fails on the transfer itself.
		Files.createSymbolicLink(new File(home, "d/gone.txt").toPath(), new File(home, "d/removed.txt").toPath());
		assertFails("下载文件失败", () -> FTPClientUtil.downFileTest(HOST, port, USER, PASSWORD, "/d", "gone.txt"));
	}

	@Test
	public void deleteFile() throws Exception {
		File file = new File(home, "d/f.txt");
		assertTrue(file.getParentFile().mkdirs());
		Files.write(file.toPath(), new byte[] { 1 });
		FTPClientUtil.delFile(HOST, port, USER, PASSWORD, "/d", "f.txt");
		assertFalse(file.exists());
		assertFails("无效的文件名称", () -> {
			FTPClientUtil.delFile(HOST, port, USER, PASSWORD, "/d", "f.txt");
			return null;
		});
	}

	@Test
	public void createAndDeleteDirectoryTree() throws Exception {
		assertTrue(new File(home, "user").mkdir());
		server.setLoginDirectory("/user");
		FTPClientUtil.creatDirectory(HOST, port, USER, PASSWORD, "/t/sub/deep");
		assertTrue(new File(home, "t/sub/deep").isDirectory());
		Files.write(new File(home, "t/a.txt").toPath(), new byte[] { 1 });
		Files.write(new File(home, "t/sub/b.txt").toPath(), new byte[] { 2 });
		// /t holds files at two levels, so delDirectory must remove the tree recursively.
		FTPClientUtil.delDirectory(HOST, port, USER, PASSWORD, "/t");
		assertFalse(new File(home, "t").exists());
		assertFails("无法删除文件夹", () -> {
			FTPClientUtil.delDirectory(HOST, port, USER, PASSWORD, "/t");
			return null;
		});
	}

	@Test
	public void wrongPasswordFailsLogin() throws Exception {
		// Path and file name do not matter here, because the expected message is the login
		// failure.
		assertFails("登录失败", () -> FTPClientUtil.downFileTest(HOST, port, USER, "wrong", "/", "f.bin"));
	}

}
