/*
 * Static file helpers: recursive copy, listing and deletion of directory trees, zip and unzip
 * through zip4j with an optional password, UTF-8 text read and write, and joining of MP4 files
 * through mp4parser. zipFile, unZipFile, deleteFile, readFileToString and writeStringToFile turn
 * caught errors into null, false or an empty string, while appendMp4List lets IOException reach
 * its caller. closeQuietly is shared by the stream-handling methods to close streams in finally
 * blocks.
 */
package com.branevia.api.engine;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCFile;
import com.branevia.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public final class FileEngine
{
	//复制整个文件夹内容
	public static void copyDirector(String path, String toPath)
	{
		// Recreates the tree under toPath, copying files with fileCopy and subdirectories by
		// recursion. The target directory is created even when path is not a directory; listFiles
		// then gives null and nothing is copied. Existing target files are overwritten.
		File[] currentFiles;
		File sourceFile = new File(path);
		//如果此路径名表示一个目录，则返回此目录中的文件数组
		currentFiles = sourceFile.listFiles();
		File targetFile = new File(toPath);
		//目标目录不存在时，创建
		if(!targetFile.exists())
		{
			targetFile.mkdirs();
		}
		if(currentFiles == null)
		{
			return;
		}
		//遍历要复制该目录下的全部文件
		for(File currentFile : currentFiles)
		{
			if (currentFile.isFile())
			{
				//调用文件拷贝的方法
				fileCopy(currentFile.getPath(), toPath+File.separator+currentFile.getName());
			}
			else if(currentFile.isDirectory())
			{
				//如果当前项为子目录则进行递归
				copyDirector(currentFile.getPath(), toPath+File.separator+currentFile.getName());
			}
		}
	}

	public static void fileCopy(String fromFileName, String toFileName)
	{
		// Copies with a single FileChannel.transferTo call. Any exception is swallowed, and the
		// finally block closes whichever streams were opened when an exception skipped the
		// explicit closes.
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try
		{
			fin = new FileInputStream(new File(fromFileName));
			fout = new FileOutputStream(new File(toFileName));
			FileChannel fcin = fin.getChannel();
			FileChannel fcout = fout.getChannel();
			fcin.transferTo(0, fcin.size(), fcout);
			fin.close();
			fcin.close();
			fout.close();
			fcout.close();
		}
		catch (Exception ex)
		{
		}
		finally
		{
			closeQuietly(fin);
			closeQuietly(fout);
		}
	}

	/**
	 * Closes c, ignoring a null argument and any IOException, for use in finally blocks.
	 */
	public static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException ignored)
		{
		}
	}

	/**
	 * Removes the text from the last dot on, so report.tar.gz becomes report.tar. A name without a
	 * dot is returned unchanged, and .profile becomes empty.
	 */
	private static String stripExtension(String name)
	{
		int dot = name.lastIndexOf(".");
		return dot < 0 ? name : name.substring(0, dot);
	}

	/*
		压缩文件
		@param filePath 文件路径
		@param unZipPath 压缩文件的目标路径
		@param password 压缩密码
	*/
	public static String zipFile(String filePath, String unZipPath, String password)
	{
		// Returns the path of the zip written, or null when zip4j throws a ZipException. For a
		// directory, the entries listed directly inside it are passed to addFiles; for a file,
		// only that file is added.
		File sourceFile = new File(filePath);
		String zipFileName = buildDestinationZipFilePath(sourceFile, unZipPath);
		
		ZipParameters parameters = new ZipParameters();   
		parameters.setCompressionMethod(8); // 压缩方式：deflate
		parameters.setCompressionLevel(3); // 压缩级别

		// Encryption is turned on only for a non-empty password; otherwise the archive is written
		// unencrypted.
		if(!ITCTools.isEmpty(password))
		{
			parameters.setEncryptFiles(true);   
			parameters.setEncryptionMethod(0); // 加密方式：标准zip加密
			parameters.setPassword(password.toCharArray());   
		}

		try
		{
			ZipFile zipFile = new ZipFile(zipFileName);
			// 要打包的文件夹
			if (sourceFile.isDirectory())
			{
				File[] fileList = sourceFile.listFiles();
				ArrayList<File> files = new ArrayList<File>();
				Collections.addAll(files, fileList);
				zipFile.addFiles(files, parameters);
			}
			// 要打包的文件
			else
			{
				zipFile.addFile(sourceFile, parameters);
			}
			
			return zipFileName;
		}
		catch (ZipException e)
		{
			LogUtil.e("压缩文件错误", e.toString());
		}
		return null;
	}

	// 检查目标文件路径
	private static String buildDestinationZipFilePath(File sourceFile, String unZipPath)
	{
		// With no unZipPath, the zip sits beside the source: /data/a/log.txt gives /data/a/log.zip
		// and the directory /data/a/logs gives /data/a/logs.zip. An unZipPath ending in the
		// separator is treated as a directory that receives name.zip, and any other unZipPath is
		// used as the full zip path.
		String zipFileName = "";
		if(ITCTools.isEmpty(unZipPath))
		{
			if(sourceFile.isDirectory())
			{
				zipFileName = sourceFile.getParent() + File.separator + sourceFile.getName() + ".zip";
			}
			else
			{
				String fileName = stripExtension(sourceFile.getName());//文件的真实名字，不带后缀
				zipFileName = sourceFile.getParent() + File.separator + fileName + ".zip";
			}
		}
		else
		{
			createDestDirectoryIfNecessary(unZipPath);
			if(unZipPath.endsWith(File.separator))
			{
				String fileName = "";
				if(sourceFile.isDirectory())
				{
					fileName = sourceFile.getName();
				}
				else
				{
					fileName = stripExtension(sourceFile.getName());
				}
				zipFileName = unZipPath + fileName + ".zip";
			}
			else
			{
				zipFileName = unZipPath;
			}
		}
		return zipFileName;
	}

	private static void createDestDirectoryIfNecessary(String unZipPath)
	{
		// Creates the directory that will hold the zip: the path itself when it ends with the
		// separator, otherwise its parent part, or the current directory when there is no
		// separator.
		File file = null;
		if(unZipPath.endsWith(File.separator))
		{
			file = new File(unZipPath);
		}
		else
		{
			// For out/a.zip, index points at the separator and the directory created is out.
			int index = unZipPath.lastIndexOf(File.separator);
			file = new File(index < 0 ? "." : unZipPath.substring(0, index));
		}
		if(!file.exists())
		{
			file.mkdirs();
		}
	}

	/*
		解压文件
		@param filePath 文件路径
		@param unZipPath 解压到的目标路径
		@param password 解压密码
		@return
	 */
	public static boolean unZipFile(String filePath, String unZipPath, String password)
	{
		// Returns false when the archive is invalid, when it is encrypted and no password is
		// given, and when it is not encrypted but a password is given. Any exception, such as one
		// from extractAll, also gives false. File names are read as UTF-8.
		try
		{
			ZipFile zFile = new ZipFile(filePath);  
			zFile.setFileNameCharset("UTF-8");  
			// 验证zip文件是否合法，包括文件是否存在、是否为zip文件、是否被损坏等  
			if (!zFile.isValidZipFile())
			{
				return false;  
			}
			
			File destDir = new File(unZipPath);  
			if (!destDir.exists())
			{
				destDir.mkdir();
			}
			
			if (zFile.isEncrypted())
			{
				if(ITCTools.isEmpty(password))
				{
					return false;
				}
				zFile.setPassword(password.toCharArray());  
			}
			else if(!ITCTools.isEmpty(password))
			{
				return false;
			}
			
			zFile.extractAll(unZipPath);
			
		}
		catch (Exception ex)
		{
			return false;
		}
		return true;
	}

	/**
	 * 删除文件夹
	 * @param dir：删除的文件路径
	 * @return
	 */
	public static boolean deleteDirectory(String dir)
	{
		// Deletes the tree bottom-up and stops at the first entry that cannot be deleted,
		// returning false and leaving the rest in place. Returns false when dir does not exist or
		// is not a directory, and true only once the directory itself is removed.
		if (!dir.endsWith(File.separator))
			dir = dir + File.separator;
		File dirFile = new File(dir);
		if ((!dirFile.exists()) || (!dirFile.isDirectory()))
		{
			return false;
		}
		boolean flag = true;
		//删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		if(files == null)
		{
			flag = true;
		}
		else
		{
			for (int i = 0; i < files.length; i++)
			{
				// Any entry that is not a plain file goes to the recursive call, which returns
				// false for something that is not a directory either, ending the loop.
				if (files[i].isFile())
				{
					// 删除子文件
					flag = deleteFile(files[i].getAbsolutePath());
					if (!flag)
						break;
				} //如果是目录形式，直接调用本方法，进行递归调用删除
				else
				{
					flag = deleteDirectory(files[i].getAbsolutePath());
					if (!flag)
						break;
				}
			}
		}
		if (!flag)
		{
			return false;
		}
		//删除当前目录
		if (dirFile.delete())
		{
			return true;
		}
		return false;
	}

	/**
	 * 删除单个文件
	 * @param filePath
	 *            被删除文件的文件名
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		// Deletes only regular files; a directory or a missing path gives false.
		File file = new File(filePath);
		if (file.isFile() && file.exists())
		{
			return file.delete();
		}
		return false;
	}
  
	//遍历得到全部文件
	public static void listFile(File f, List<ITCFile> ls, String filterText)
	{
		//判断是否文件或文件夹
		if (f.isDirectory())
		{
			// Directories whose names start with a dot are skipped together with everything inside
			// them, while files whose names start with a dot are still listed.
			String dirName = f.getName();
			//判断是否已.开头的文件
			if(!".".equals(dirName.substring(0, 1)))
			{
				File[] t = f.listFiles();
				if(t == null)
					return;
				//遍历完全部文件
				for (int i = 0; i < t.length; i++)
				{
					//递规
					listFile(t[i], ls, filterText);
				}
			}
		}
		else
		{
			// A non-null filterText is matched by substring against the text after the last dot.
			// So the filter "mp4,jpg" accepts a.mp4 and b.jpg but also c.p4, and a name without a
			// dot is tested as a whole.
			ITCFile rFile = new ITCFile();
			String filename = f.getName();
			//过滤文件类型
			if (filterText == null)
			{
				rFile.setPath(f.getAbsolutePath());
				rFile.setName(filename);
				rFile.setLength(f.length());
				rFile.setLast_time(f.lastModified());
				ls.add(rFile);
			}
			//过滤文件类型
			else if (filterText.contains(filename.substring(filename.lastIndexOf(".") + 1, filename.length())))
			{
				rFile.setPath(f.getAbsolutePath());
				rFile.setName(filename);
				rFile.setLength(f.length());
				rFile.setLast_time(f.lastModified());
				ls.add(rFile);
			}
		}
	}

	//读取本地文件
	public static String readFileToString(String filePath)
	{
		// Reads the whole file into memory and decodes it as UTF-8. On any error, such as a
		// missing file, it prints the stack trace and returns an empty string, the same result as
		// for an empty file.
		String retString = "";
		ByteArrayOutputStream baos;
		FileInputStream fin = null;

		try
		{
			fin = new FileInputStream(filePath);
			baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fin.read(buffer)) != -1)
			{
				baos.write(buffer, 0, len);
			}
			baos.close();
			fin.close();

			byte[] data = baos.toByteArray();
			retString = new String(data, "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fin);
		}

		return retString;
	}

	/**
	 * 写文件
	 * @param filePath 文件路径
	 * @param javascriptStr 写入的文件内容
	 * @return 所写文件
	 */
	public static File writeStringToFile(String filePath, String javascriptStr)
	{
		// Deletes any existing file first, then writes the text as UTF-8 and returns a File for
		// the path, or null on an exception.
		try
		{
			File retFile = new File(filePath);
			if(retFile.exists())
			{
				retFile.delete();
			}

			FileOutputStream fout = new FileOutputStream(filePath);
			OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8");
			writer.write(javascriptStr);
			writer.close();
			fout.close();
			return retFile;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/*
		合并视频
		@param paths 视频列表
		@param targetPath 合并后的文件路径
		@throws IOException
	 */
	public static void appendMp4List(List<String> paths, String targetPath) throws IOException
	{
		//视频列表
		List<Movie> inMovies = new ArrayList<Movie>();
		// Parses every source first, then appends all sound tracks into one track and all video
		// tracks into another, in the order of paths. Tracks with any other handler type are
		// dropped.
		for(String sourcePath : paths)
		{
			inMovies.add(MovieCreator.build(sourcePath));
		}
		List<Track> videoTracks = new LinkedList<Track>();
		List<Track> audioTracks = new LinkedList<Track>();
		//遍历要合并的视频列表
		for(Movie m : inMovies)
		{
			for(Track t : m.getTracks())
			{
				//如果当前的声音波道为合法波道，则进行添加
				if("soun".equals(t.getHandler()))
				{
					audioTracks.add(t);
				}
				//如果当前视频道为合法波道，则进行添加
				if("vide".equals(t.getHandler()))
				{
					videoTracks.add(t);
				}
			}
		}
		//添加视音频波道
		Movie result = new Movie();
		if(audioTracks.size() > 0)
		{
			result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
		}
		if(videoTracks.size() > 0)
		{
			result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
		}
		//构建“result”该视频
		Container out = new DefaultMp4Builder().build(result);
		//写文件
		RandomAccessFile raf = new RandomAccessFile(targetPath, "rwd");
		FileChannel fc = raf.getChannel();
		try
		{
			// Truncating first keeps an older, longer target file from leaving stale bytes past
			// the new content; the "rwd" mode writes file content to storage synchronously.
			raf.setLength(0);
			out.writeContainer(fc);
		}
		finally
		{
			// The channel and file are closed even when writing fails, and the IOException still
			// reaches the caller.
			fc.close();
			raf.close();
		}
	}
}
