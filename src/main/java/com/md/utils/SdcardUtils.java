/*
 * Wraps java.io.File operations on paths under the external storage root. An instance stores that
 * root with a trailing slash and prefixes it to the relative names it is given, while the static
 * helpers take full paths. write2SDFromInput combines the directory and file helpers to copy a
 * stream into a new file. Deletion goes from deleteFolder, which picks the file or directory case,
 * to deleteDirectory, which recurses through deleteFile and itself.
 */
package com.md.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SdcardUtils {

	private String SDPATH;

	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * The root is read once here, so an existing instance keeps the root it saw at construction.
	 */
	public SdcardUtils() {
		// 得到当前外部存储设备的目录( /SDCARD )
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 */
	public static boolean existSdcard() {
		// Returns true only for the MEDIA_MOUNTED state; read-only and every other state give
		// false.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}

		return true;
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// The false result that createNewFile gives for an existing file is ignored, so an
		// existing file is returned as is. An IOException comes up when the parent directory is
		// missing.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir creates one level only, so the parent of dirName must already exist. Its result is
		// ignored.
		dir.mkdir();
		return dir;
	}

	/**
	 * 在指定目录上创建目录
	 * 
	 * @param dirName
	 */
	public File creatFileDir(String beforeDirName, String dirName) {
		File dir = new File(beforeDirName + "/" + dirName);
		if (!dir.exists())
			dir.mkdir();
		return dir;
	}

	/**
	 * 判断目录是否存在
	 */
	public boolean fileExit(String fileName) {
		File file = new File(fileName);
		return file.exists();

	}

	/**
	 * 判断SD卡上的文件夹是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(path);
			// path is joined to fileName with no separator, so path should end in one: img/ and
			// a.png give img/a.png under the root.
			file = creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int len;
			// Copies in 4 KB chunks until read returns -1. The input stream is left open, for the
			// caller to close.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			// Errors are printed, not thrown. A partly written file is deleted and null is
			// returned.
			e.printStackTrace();
			if (file != null)
				file.delete();
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 删除SD卡上的文件
	 */
	public static boolean deleteFile(String filePath) {
		boolean result = false;
		File file = new File(filePath);
		// Returns false for a missing path or a directory.
		if (file.isFile() && file.exists()) {
			result = file.delete();
		}
		return result;
	}

	/**
	 * 删除SD卡上的文件夹
	 */
	public static boolean deleteDirectory(String filePath) {
		boolean flag = false;
		// 如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		// Children are deleted first, because File.delete removes only an empty directory. The
		// first child that fails stops the loop and leaves the rest in place.
		File[] files = dirFile.listFiles();
		// 遍历删除文件夹下的所有文件(包括子目录)
		for (int i = 0; i < files.length; i++) {

			if (files[i].isFile()) {
				// 删除子文件

				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;

		if (dirFile.delete())
			return true;
		else 
			return false;
	}

	/**
	 * 根据路径删除指定的目录或文件，无论存在与否
	 * 
	 * @param filePath
	 * @return boolean 删除成功返回true,反之亦然
	 */
	public static boolean deleteFolder(String filePath) {
		File file = new File(filePath);
		// A missing path returns false rather than counting as deleted.
		if (!file.exists())
			return false;
		else {
			if (file.isFile()) {
				return deleteFile(filePath);
			} else {
				return deleteDirectory(filePath);
			}
		}
	}
}
