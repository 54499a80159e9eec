package com.ixdator.realfishingEnfree;

import android.content.Context;
import android.os.Environment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util 
{	
	private static Util _instance = null;
	public static Util getInstance(){
		if(_instance == null){
			_instance = new Util();
		}
		return _instance;
	}

	/**
	 * Matches the exact name against the app's private internal-storage file list only; a path or
	 * an empty list gives false.
	 */
	public static synchronized boolean FileExist(final String filename) {
		boolean retval = false;
		String[] filelist = RealFishingActivity.mMainActivity.getApplicationContext().fileList();
		for (int i=0; i<filelist.length ; i++) {
			if (filelist[i].equals(filename)) {
				retval=true;
				break;
			}
		}
		return retval;
	}
	
	/**
	 * MODE_PRIVATE replaces any earlier contents of the file. Failures are printed, not thrown, so
	 * callers cannot tell whether the write happened.
	 */
	public static synchronized void WriteFile(final String fileName, byte[] data) {
		// internal storage를 쓸때는 아래와 같이 하면 된다
		FileOutputStream fos = null;
		DataOutputStream dos = null;
        try{
            fos = RealFishingActivity.mMainActivity.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            dos = new DataOutputStream(fos);
            dos.write(data);
        }
        catch(Exception e){
            System.out.println("Write Exception = " + e.toString());
        }
        finally{
            try{
                if(dos != null) 
					dos.close();
                if(fos != null) 
					fos.close();
            }
            catch(IOException e2){
                e2.printStackTrace();
            }
        }
	}
	
	/**
	 * Reads a path, or a plain name from the app's private files as WriteFile stores it. Returns
	 * null when the file cannot be opened; the buffer is sized from the file length at open time.
	 */
	public static synchronized byte[] ReadFile(final String fileName) {
		byte[] retval = null;
		try {
            // fileInput Stream 은 한번만 연다.
            File readfile = new File(fileName);
            if(!readfile.isAbsolute())
            	readfile = new File(RealFishingActivity.mMainActivity.getApplicationContext().getFilesDir(), fileName);
            FileInputStream fis = new FileInputStream(readfile);
            int  fSize  = (int)readfile.length();
            retval = new byte[fSize];
            fis.read(retval, 0, fSize);
            fis.close();
		}
		catch (Exception e) {
		}
		return retval;
	}

	public static void DeleteFile(final String fileName) {
		// 외부 스토리지 경로 기준으로 파일을 삭제한다.
		try {
			// The name is appended with no separator, so it must start with "/". Delete failures
			// are ignored.
			String  delFileString = Environment.getExternalStorageDirectory().getAbsolutePath() + fileName;
			File file = new File(delFileString);
			file.delete();
		} catch(Exception e) {
		}
	}

}
