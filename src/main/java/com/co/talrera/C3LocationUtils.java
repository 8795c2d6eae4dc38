/*
 * Unpacks game resources and the native engine library from the installed APK into working
 * folders, and keeps small marker files (version.dat, VersionCode.dat, Install.dat, res.dat) that
 * decide whether that copy must run again. CheckVersion and CopyResourceFromApkToDst do the full
 * unpack. First they clear the old data, then they make one pass over the archive to size the work
 * and a second pass to copy it. The two static counters carry progress that other code can poll
 * while the copy runs. Each successful copy ends by writing the app's current versionCode, which
 * IsSOVersionCodeNeedUpdate later compares against.
 */
package com.co.talrera;

import android.content.pm.PackageManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class C3LocationUtils
{
	/**
	 * Archive path prefix of resource entries; it is stripped off, so
	 * "assets/ConquerRes/img/a.png" lands at "img/a.png" under the target folder (the prefix is 18
	 * characters long).
	 */
	public final static String STR_ASSETS_PREFIX = "assets/ConquerRes/";
	/**
	 * Total bytes the copy expects to write, summed in the first pass; with sCurCopySize it gives
	 * progress, and both are only ever increased here.
	 */
	private static long sMaxCopySize = 0;
    private static long sCurCopySize = 0;
	
	
	/**
	 * Returns false only for a null folder and true otherwise, whatever the copy reports. When no
	 * readable version.dat exists, the call passes false for bUpdate. The copy runs in both
	 * branches.
	 */
	public static boolean CheckVersion(String strSrcApk, String strDstDir, String appInstallTimeString) throws PackageManager.NameNotFoundException{

		if(strDstDir==null) return false;
		String dstVer = GetDstVersion(strDstDir);
		if(dstVer==null){
		  //如果目标版本不存在，完整覆盖
			CopyResourceFromApkToDst(strSrcApk, strDstDir, false);
		}else{
		  CopyResourceFromApkToDst(strSrcApk, strDstDir, true);
		}
		return true;
	}

	/**
	 * Deletes the current library first, then writes the first entry whose name contains the
	 * ABI-specific path. If no entry matches, it still returns true, leaving no library and
	 * writing no version marker.
	 */
	public static boolean CopySOFromApkToDst(String strSrcApk, String strDstDir) throws PackageManager.NameNotFoundException{

		//如果已经存在就删除
		deleteOldSO();

		String myJNIPATH = "";
		ZipFile zipFile;
		try
		{
			zipFile = new ZipFile(strSrcApk);

		    Enumeration<?> entries = zipFile.entries();
			String strSoPrefix = "lib/armeabi-v7a/libCoPoker.so";
			// The 64-bit build of the library is chosen only when the activity reports ARMv8
			// support; otherwise the armeabi-v7a copy is used.
			if (CQ2ClientActivity.mInstance.isARMv8aSupported()) {
				strSoPrefix = "lib/arm64-v8a/libCoPoker.so";
			}
	        while(entries.hasMoreElements()){
	        	ZipEntry entry = (ZipEntry)entries.nextElement();
	        	String name = entry.getName();
		    	// Empty names and names holding "../" are skipped so no entry can be written
		    	// outside the chosen folder.
		    	if(name==null||name.trim().equalsIgnoreCase("") || name.contains("../")) 
		    		continue;

		    	if(name.contains(strSoPrefix)){

					myJNIPATH 		= CQ2ClientActivity.mInstance.getMyJNILibsPath();
					// Adds a separator only when the library folder lacks a trailing one.
					myJNIPATH = myJNIPATH + ((myJNIPATH.endsWith(File.separator) ? "" : File.separator)+"libCoPoker.so");
					File dstFile = new File(myJNIPATH);

					try (InputStream is = zipFile.getInputStream(entry);
						 DataInputStream dis = new DataInputStream(is);
						 FileOutputStream fos = new FileOutputStream(dstFile);
						 DataOutputStream dos = new DataOutputStream(fos)) {
						byte[] bytes = new byte[1024];
						int len;
						while ((len = dis.read(bytes, 0, bytes.length)) != -1) {
							dos.write(bytes, 0, len);
							dos.flush();
						}

					    //如果成功则写入当前最新版本号
						writeSOVersionCode(strDstDir);
					} catch (IOException e) {
						BaseCode.LogMsg("CopySOFromApkToDst: " + e);
						// A partly written library is no library: drop it and report the failure.
						dstFile.delete();
						// The archive is closed here because this early return bypasses the close
						// further down.
						zipFile.close();
						return false;
					}
					// 只处理第一个匹配的SO文件
					break;
				}
	        }

		}  catch (IOException e) {   
			CQ2ClientActivity.mInstance.showDialog("IOException","exception:" + e);
            e.printStackTrace();  
            return false;  
        }

		try
		{
			zipFile.close();
		}
		catch (IOException e)
		{
			CQ2ClientActivity.mInstance.showDialog("IOException","exception:" + e);
			e.printStackTrace();
			return false;
		}

		return true;
	}
	public static long GetMaxCopySize(){
		return sMaxCopySize;
	}
	public static long GetCurCopySize(){
		return sCurCopySize;
	}
	/**
	 * Shows a loading indicator, wipes strDstDir and the old library, then scans the APK twice:
	 * first to total the sizes, then to unpack. Resources go into a temporary folder that is
	 * renamed into place at the end. The bUpdate flag does not change any step. On an IOException,
	 * the partial output is deleted, the error is shown in a dialog, and the method returns false.
	 * The indicator is hidden on both exits.
	 */
	public static boolean CopyResourceFromApkToDst(String strSrcApk, String strDstDir, boolean bUpdate) throws PackageManager.NameNotFoundException{
		CQ2ClientActivity.mInstance.showLoading();
		//首先删除整个文件夹
		deleteDirectory(strDstDir);
	    deleteOldSO();

		File dstDirectory 	= new File(strDstDir);
		String strLocalPath 	= "";
		ZipFile zipFile = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		String myJNIPATH 		= "";
		String tmpPath 		= strDstDir;

		
		//把所有的文件写到一个临时的文件夹下
		int nPrefixLength 			= 0;
	    // The folder was just deleted, so this normally holds and the unpack goes to a sibling
	    // folder, e.g. "/x/res" becomes "/x/res_Tmp", which is renamed to "/x/res" when everything
	    // succeeded.
	    if(!dstDirectory.exists()){
	    	tmpPath  = strDstDir+"_Tmp";
	    }
	    nPrefixLength= STR_ASSETS_PREFIX.length();

	    try {
		    zipFile = new ZipFile(strSrcApk);
		    
		    Enumeration<?> en = zipFile.entries();
		    
		    ZipEntry zipEntry= null;
			String name;
		    byte[] buffer = new byte[1024];

			String strSoPrefix = "lib/armeabi-v7a/libCoPoker.so";
			if (CQ2ClientActivity.mInstance.isARMv8aSupported()) {
				strSoPrefix = "lib/arm64-v8a/libCoPoker.so";
			}
		    
		    while(en.hasMoreElements()){
		    	zipEntry = (ZipEntry)en.nextElement();
	        	name = zipEntry.getName();
		    	if(name==null || name.trim().equalsIgnoreCase("") || name.contains("../")) 
		    		continue;

		    	// First pass: only library and non-directory resource entries count toward the
		    	// expected total, matching exactly what the second pass writes.
		    	if(name.startsWith(strSoPrefix)){

		    		sMaxCopySize= (sMaxCopySize)+zipEntry.getSize();

		    	}
		    	else if (name.startsWith(STR_ASSETS_PREFIX))
		    	{
		            strLocalPath = name.substring(name.indexOf(STR_ASSETS_PREFIX)+nPrefixLength);
		            if(strLocalPath == null || strLocalPath.trim().equalsIgnoreCase("") ) continue;
		            if(!zipEntry.isDirectory()){
		            	sMaxCopySize= (sMaxCopySize)+zipEntry.getSize();
		            }
		    	}
		    }

	         // A fresh enumeration is needed because the first pass used up the previous one.
	         en = zipFile.entries();
		    while(en.hasMoreElements()){
		    	zipEntry 	= (ZipEntry)en.nextElement();
	        	name 		= zipEntry.getName();
		    	if(name==null || name.trim().equalsIgnoreCase("") || name.contains("../")) 
		    		continue;

		    	if(name.startsWith(strSoPrefix)){

		    		// Unlike CopySOFromApkToDst, this path always inserts a separator and matches
		    		// the entry by prefix rather than by substring.
		    		myJNIPATH 		= CQ2ClientActivity.mInstance.getMyJNILibsPath() + File.separator + "libCoPoker.so";
					File dstFile = new File(myJNIPATH);
					if(!dstFile.exists()){
						if(dstFile.createNewFile() == false)
						{
							throw new IOException("Can NOT create target file!");
						}
					}

					//解压
					inputStream = zipFile.getInputStream(zipEntry);
					outputStream = new FileOutputStream(dstFile);//创建输出流
					int len=-1;
					while((len=inputStream.read(buffer,0,buffer.length))!=-1){
						outputStream.write(buffer,0,len);
						sCurCopySize=(sCurCopySize)+len;
					}
					
					outputStream.flush();
					outputStream.close();//关闭输出流
					inputStream.close();//关闭输入流

		    	}
		    	else if (name.startsWith(STR_ASSETS_PREFIX))
		    	{
		            strLocalPath = name.substring(name.indexOf(STR_ASSETS_PREFIX)+nPrefixLength);
		            if(strLocalPath == null || strLocalPath.trim().equalsIgnoreCase("") ) continue;
		            if(!zipEntry.isDirectory()){

		                String strNameDstDir= tmpPath+File.separator+ strLocalPath;

		                // Splits the target at its last separator: "/x/res_Tmp/img/a.png" gives
		                // the folder "/x/res_Tmp/img" and the file name "a.png", creating the
		                // folder on demand.
		                int nLastSplitPos=strNameDstDir.lastIndexOf(File.separator);

				        File dstFileDir= new File(strNameDstDir.substring(0,nLastSplitPos));
						if(!dstFileDir.exists()){
							if( dstFileDir.mkdirs() == false )
							{
								throw new IOException("Can NOT create target file directory!");
							}
						}
							
						File dstFile= new File(dstFileDir, strNameDstDir.substring(strNameDstDir.lastIndexOf(File.separator)+File.separator.length()));			        
			            //解压
			        	inputStream = zipFile.getInputStream(zipEntry);
			        	outputStream = new FileOutputStream(dstFile);//创建输出流
						
			
						int len=-1;
						while((len=inputStream.read(buffer,0,buffer.length))!=-1){
							outputStream.write(buffer,0,len);
							sCurCopySize=(sCurCopySize)+len;
						}
						
						outputStream.flush();
						outputStream.close();//关闭输出流
						inputStream.close();//关闭输入流
				    
		            }
		            else{
		                String strNameDstDir= tmpPath+File.separator+ strLocalPath;
			        	File  dstFileDir= new File(strNameDstDir);
			        	if( !dstFileDir.exists() ){
			        		 dstFileDir.mkdirs();
			        	}
				        	
		            }
		            
		    	}
		    	
		    	
		    }
		    
		    zipFile.close();
		    if(tmpPath.compareTo(strDstDir)!=0){//剪切
		    	new File(tmpPath).renameTo(new File(strDstDir));
		    }
			
		    //如果成功则写入当前最新版本号
			writeSOVersionCode(strDstDir);
		}  catch (IOException e) {
			// Any stream left open by the failing entry is closed here before its partial output
			// is removed.
			IOUtils.closeQuietly(inputStream, outputStream, zipFile);
	        //如果失败删除已经部分生成的文件
	    	deleteDirectory(tmpPath);//删除目录
			CQ2ClientActivity.mInstance.showDialog("IOException","exception:"+e);
			e.printStackTrace();
			CQ2ClientActivity.mInstance.hideLoading();
			return false;
		}

		CQ2ClientActivity.mInstance.hideLoading();
		return true;
	}

	/**
	 * Returns the time stored in Install.dat, or 0 if the file is missing or blank. Content that
	 * is not a decimal number throws NumberFormatException out of this method.
	 */
	public static long GetOldAppInstallTime(String strDstDir)
	{
		String strOldAppTimePath	= strDstDir + ((strDstDir.endsWith(File.separator) ? "" : File.separator)+"Install.dat");
		File file = new File(strOldAppTimePath);
		if( file.exists()){
			String strOldAppTime = readFileSdcard(strOldAppTimePath);
			if(strOldAppTime != null && strOldAppTime.trim().length()>0)
			{
				// trim() also strips the NUL padding that readFileSdcard leaves after the file's
				// text.
				return Long.parseLong(strOldAppTime.trim(), 10);
			}
			return 0;
		}
		
		return 0;
	}
	
	 /**
	  * Reads at most the first 1024 bytes with a single read and decodes the whole buffer, so
	  * short files come back followed by NUL characters. Callers must trim the result. Returns "0"
	  * when the path is missing, is a directory, or the read fails.
	  */
	 public static String readFileSdcard(String fileName){
	        String res="0";
	        File file=new File(fileName);
	        if (!file.exists() || file.isDirectory()) {
	        	return res;
			}
	        try{
	            FileInputStream in= new FileInputStream(file);
	            byte [] buffer=new byte[1024];
	            in.read(buffer);
	            res=(new String(buffer,"utf-8"));
	            in.close();
	        }
	        catch(Exception e){
	            e.printStackTrace();
	        }
	        return res;
	    }
	 
	/**
	 * Returns the "version" value from version.dat in the folder, or null when the file is absent
	 * or cannot be read.
	 */
	public static String GetDstVersion(String strDstDir)
	{
		String strIniFile	= strDstDir + ((strDstDir.endsWith(File.separator) ? "" : File.separator)+"version.dat");
		String version = null; 
		File file = new File(strIniFile);
		if( !file.exists())
			return version;
		
		try {
		    Ini ini = new Ini(strIniFile);   
		    version = ini.getValue("version");
		} catch (IOException e) {
			return version;
		}   
		
		return version;
	}
	
	public static boolean IsResDateExists(String strDstDir){
		String strResFile	= strDstDir + ((strDstDir.endsWith(File.separator) ? "" : File.separator)+"res.dat");
		File file = new File(strResFile);
		return file.exists();
	}
	
	/**
	 * Reads version.dat from the running app's packaged assets, not from a file path, and returns
	 * "0" when it cannot be opened.
	 */
	public static String GetApkVersion(String strSrcApk)
	{
		String version = "0"; 
		try { 
		    InputStream input = CQ2ClientActivity.mInstance.getAssets().open("ConquerRes/version.dat");
		    Ini ini = new Ini(input);   
		    version = ini.getValue("version");
		} catch (IOException e) {   
		}   

		return version;
	}
	
	
	/**
	 * 删除旧的SO文件
	 **/
	public static void deleteOldSO(){
		String myJNIPATH = CQ2ClientActivity.mInstance.getMyJNILibsPath();
		myJNIPATH = myJNIPATH + ((myJNIPATH.endsWith(File.separator) ? "" : File.separator)+"libCoPoker.so");
		File dstFile = new File(myJNIPATH);
		if(dstFile.exists() && dstFile.isFile()){
			dstFile.delete();
		}
    }
	
	/**
	 * 删除清空目录
	 **/
	public static void deleteDirectory(String strSrcDir){
		File file = new File(strSrcDir);
		deleteDirWithFile(file);
    }
	
	 /**
	 * 删除目录及目录下的文件
	 * 
	 * @param file 要删除的目录
	 */
	public static void deleteDirWithFile(File file)

	{
		// Depth-first: files and subfolders are removed before the folder itself, since a folder
		// can only be deleted once empty. Failed deletes are not reported.
		if(file!=null &&file.exists() && file.isDirectory()){

            File[] fileList = file.listFiles();

			if(fileList!=null && fileList.length !=0){
				for (File file2 : fileList) {
					if(file2==null) continue;
					if(file2.isFile()){
						file2.delete();
					}else if(file2.isDirectory()){
						deleteDirWithFile(file2);

					}
				}
			}

			file.delete();
		}

	}
	
	/**
	 * 复制SO文件
	 **/
	public static boolean copySOFile(String strSrcDir,String strDstDir){
		try {
			File fileSrc = new File(strSrcDir);
			if(!fileSrc.exists())
			  return false;
	        
			if(!fileSrc.isFile()) {
				return false;
			}
			
		    BaseCode.LogMsg( "===copySOFile ing=" );

	        File fileDst = new File(strDstDir);
	        
	        //如果存在就删除
		    if(fileDst.exists() && fileDst.isFile()){
		    	fileDst.delete();
			}
		    
		   	boolean bRet = false;
	        try (FileInputStream fs= new FileInputStream(fileSrc);
				 FileOutputStream fsDst = new FileOutputStream(fileDst);
				 DataInputStream dis= new DataInputStream(fs);
				 DataOutputStream dos = new DataOutputStream(fsDst)) {
		        byte[] bytes = new byte[1024];
		        int len; // 长度
		        while( (len=dis.read(bytes,0,bytes.length))!=-1 ){
		            dos.write(bytes, 0, len);
		            dos.flush();
		        }	        
			    bRet = true;
			} catch (IOException e) { 
			    bRet = false;
			    BaseCode.LogMsg( "copySOFile: "+e);
			}
	        
	        return bRet;
		} catch (Exception e) { 
			BaseCode.LogMsg( "++++copyFile fail+++" );
	        e.printStackTrace();
		} 
		
		return false;   
    }

	/**
	 * Writes the app's versionCode as plain decimal text, e.g. "57", into VersionCode.dat. If the
	 * package lookup fails, "0" is written. Returns false for an empty folder or a write error.
	 */
	public static boolean writeSOVersionCode(String strDstDir)
	{
		if(strDstDir==null||strDstDir.length()==0)
			return false;

	    int curVersion = 0;
		try {
			curVersion = CQ2ClientActivity.mInstance.getPackageManager().getPackageInfo(CQ2ClientActivity.mInstance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
	    try {
	    	//写入当前版本号
	    	File versionFile = new File(strDstDir, "VersionCode.dat");
	    	String curVersionStr= String.valueOf(curVersion);

	        FileOutputStream fo = new FileOutputStream(versionFile);
	        fo.write(curVersionStr.getBytes("utf-8"));
	        fo.flush();
	        fo.close();
	        
	        return true;
		} catch (IOException e) {
			return false;
		}
		
	}
	
	
	/**
	 * Needs an update when the marker is missing or blank, or when the stored code is lower than
	 * the installed one. For example, stored 56 and installed 57 gives true. If the package lookup
	 * fails, the current code stays 0 and the answer is false. Non-numeric content throws
	 * NumberFormatException.
	 */
	public static boolean IsSOVersionCodeNeedUpdate(String strDstDir){
		
		String strOldFilePath	= strDstDir + ((strDstDir.endsWith(File.separator) ? "" : File.separator)+"VersionCode.dat");
		File file = new File(strOldFilePath);
		if( !file.exists())
		  return true;
		
		String strVersion = readFileSdcard(strOldFilePath);
		
		if(strVersion == null) return true;
		strVersion = strVersion.trim();
		if(strVersion.length() <= 0) return true;
		
		int nOldVersion = 0;
		int nCurVersion = 0;
		
		try{
			nOldVersion = Integer.parseInt(strVersion, 10);
			nCurVersion = CQ2ClientActivity.mInstance.getPackageManager().getPackageInfo(CQ2ClientActivity.mInstance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return nOldVersion < nCurVersion;
		
	}
	
}
