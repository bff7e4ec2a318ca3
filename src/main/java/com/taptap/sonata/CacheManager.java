package com.taptap.sonata;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheManager {
	

	private static CacheManager mInstance;
	private static final String TAG = "CacheManager";
	protected static final String DEFAULT_CACHE_DIR = "/.SonataCache";
	private static final String DEFAULT_CACHE_INFO_FILE_NAME = ".SonataCache";
	/**
	 * This equals the directory name, so cacheInfoFile is the same file as
	 * DEFAULT_CACHE_INFO_FILE_NAME inside the cache dir. For example, "/sdcard" gives
	 * "/sdcard/.SonataCache/.SonataCache".
	 */
	private static final String DEFAULT_CACHE_INFO_FILE = DEFAULT_CACHE_DIR;
	private static final String SUFFIX_LANDSCAPE = "_l";
	private static final String SUFFIX_PORTRAIT = "_p";
	private static final int MAX_CACHE_VIDEO_SIZE = 8 * (1024 * 1024);
	private static final int MAX_CACHE_IMAGE_SIZE = 2 * (1024 * 1024);
	/**
	 * This is computed in int: 1000*60*60*24*20 = 1,728,000,000 ms (20 days). More than 24 days
	 * would pass 2,147,483,647 before widening to long.
	 */
	private static final long MAX_DAYS_ON_CACHE = (1000 * 60 * 60) * 24 * 20; 
	
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_VIDEO = 1;
	
	//here we save the size of all downloadfile in our cache. [0] is size of image cache, [1] is size of video cache.
	private static int[] mCacheInfoSize = new int[2]; 
	
	protected static String cacheDir;
	protected static String cacheInfoFile;
	protected static ArrayList<SonataCacheInfo> queueVideos;
	protected static Map<String, SonataCacheInfo> mapInfoCacheFiles;
	// guards the map, its file and the sizes; the map itself is replaced on each read
	private static final Object mLock = new Object();
	
	private CacheManager(){
		Logger.i("Setting cache ...", TAG);
		mapInfoCacheFiles = new HashMap<String, SonataCacheInfo>();
		synchronized(mLock) {
			queueVideos = new ArrayList<SonataCacheInfo>();
			cacheDir = Environment.getExternalStorageDirectory() + DEFAULT_CACHE_DIR;
			cacheInfoFile = cacheDir + DEFAULT_CACHE_INFO_FILE; 
			checkAndLoadCache();
		}
	}
	
	protected static CacheManager getInstance(){
		if(mInstance == null)
			mInstance = new CacheManager();
		return mInstance;
	}
	
	/**
	 * <p>Check if the cache directory exists and create it if necessary. If the directory exists, read the information of cached files. After this read needed updated the cache and remove unnecessary files.</p>
	 */
	private void checkAndLoadCache(){
		boolean flagNewCache = false;
		Logger.dTest("Cache path: " + cacheDir, TAG);
		Logger.dTest("Cache info file: " + cacheInfoFile, TAG);
		
		File fileAux = new File(cacheDir);
		if(!fileAux.exists()) {
			Logger.dTest("Cache directory not exist. Create it", TAG);
			fileAux.mkdirs();
			flagNewCache = true;
		}
		
		// .nomedia keeps the Android media scanner from indexing the cached files.
		File fileAux1 = new File(cacheDir, ".nomedia");
		if(!fileAux1.exists()){
			try {
				Logger.dTest(".nomedia file not found. Create it", TAG);
				fileAux1.createNewFile();
			} catch (IOException e) {
				Logger.w("Error creating the .nomedia file. " + e.getMessage(), TAG);
			}
		}
		
		File fileAux2 = new File(cacheInfoFile);
		if(!fileAux2.exists()){
			
			Logger.dTest("Cache info file not found. Create it");
			try{
			File fileAux3 = new File(cacheDir, DEFAULT_CACHE_INFO_FILE_NAME);
			fileAux3.createNewFile();
			flagNewCache = true;
			}catch(IOException e){
				Logger.w("Error creating the cache info file. " + e.getMessage(), TAG);
			}
		}
		
		boolean flagReadOK = readMapFromFile(cacheInfoFile);
				
		// A new cache skips cleanup. Old entries go first, so their files are deleted before the
		// size sum. Unreferenced files go next, and entries without a file go last.
		if(!flagNewCache){
			//an existing cache is cleaned up and its size recalculated
			deleteOldResources(); 
			mCacheInfoSize = getCacheSize();
			deleteExtrangeFiles(); 
			careEmptyFiles();
			
		}
		
		if(flagReadOK){
			Logger.i("Setting cache DONE. Cache size: " + (mCacheInfoSize[TYPE_IMAGE] + mCacheInfoSize[TYPE_VIDEO]), TAG);
		}else{
			Logger.i("Setting Cache ERROR. Information not loaded it correctly", TAG);
		}
	}
	
	protected void removeCache(){
		throw new UnsupportedOperationException("You can remove all files only in testing mode");
	}
	
	protected void resetCache(){
		
		Logger.dTest("Launch the special DEV method remove cache...", TAG);
		File sonataDir = new File(cacheDir);
		int count = 0;
		if (sonataDir.exists() && sonataDir.isDirectory()){  
		    String[] files = sonataDir.list();  
		    for (String i : files)  
		    {                
		    	File aux = new File(sonataDir, i); 
		    	aux.delete();
		    	count++;
		    }
		}
		// The info file and .nomedia were deleted too, so this recreates them as a new cache and
		// skips cleanup.
		checkAndLoadCache();
		Logger.dTest("Remove Cache DONE. Count: " + count, TAG);
		Logger.eTest("Remember, the cache is empty!", TAG);

	}
	
	/*
	 *This method will delete a file from the cache.
	 *@param Object SonataAdInfo(Ad). This ad will be deleted from the cache.
	 */ 
	protected void removeFile(SonataAdInfo ad){
		if(ad != null && ad.getId() != null && !"".equals(ad.getId())){
			// Each ad has one entry per orientation, e.g. id "42" horizontal gives "42_l".
			String id = String.valueOf(ad.getId()) + (ad.getIsHorizontal() ? SUFFIX_LANDSCAPE : SUFFIX_PORTRAIT);
			removeFile(id);
		}else{
			return;
		}
	}
	
	private void removeFile(String id){
		synchronized(mLock){
			Logger.i("Removing " + id + " file from cache");
			// The map is replaced on every read, so each change re-reads the file first and writes
			// it back while holding mLock. Only the entry is removed here; the file on disk stays
			// until a later start deletes it as unreferenced.
			readMapFromFile(cacheInfoFile);
			if(mapInfoCacheFiles.containsKey(id)){
				mapInfoCacheFiles.remove(id);
				mCacheInfoSize = getCacheSize();
				writeMapToFile(cacheInfoFile, mapInfoCacheFiles);
			}
		}
	}
	
	private String getVideoFromCache(String id, String url){
		String path = "";
		
		synchronized(mLock){
			readMapFromFile(cacheInfoFile);
			if(mapInfoCacheFiles.containsKey(id)){
				SonataCacheInfo resourceInfo = mapInfoCacheFiles.get(id);
				// lastWatchDate drives both the 20-day expiry and least-used eviction, so every
				// hit refreshes it.
				resourceInfo.lastWatchDate = System.currentTimeMillis();
				mapInfoCacheFiles.put(resourceInfo.id, resourceInfo);
				writeMapToFile(cacheInfoFile, mapInfoCacheFiles);
				path = resourceInfo.path;
			}else{
				// On a miss this returns "" and the video is queued. A later call finds it once
				// the download has finished.
				addVideoToQueue(id, url);
			}
		}
		return path;
	}
	
	protected String getVideoFromCache(SonataAdInfo ad) {
		String filePath = "";
		if (ad != null && ad.getId() != null && !"".equals(ad.getId())) {
			String url = ad.getCreativeUrl();
			if ("".equals(url)) {
				filePath = "";
			} else {
				String id = String.valueOf(ad.getId())
						+ (ad.getIsHorizontal() ? SUFFIX_LANDSCAPE
								: SUFFIX_PORTRAIT);
				filePath = getVideoFromCache(id, url);
			}
		}
		return filePath;

	}
	
	@SuppressLint("NewApi")
	private void getImageFromCache(String id, String url, SonataCreative creative) {
		synchronized (mLock) {
			// Verify if we keep a file in the cache
			readMapFromFile(cacheInfoFile);
			if (mapInfoCacheFiles.containsKey(id)) {
				SonataCacheInfo resourceInfo = mapInfoCacheFiles.get(id);
				resourceInfo.lastWatchDate = System.currentTimeMillis();
				mapInfoCacheFiles.put(resourceInfo.id, resourceInfo);
				writeMapToFile(cacheInfoFile, mapInfoCacheFiles);
				creative.setSonataPathFromCache(resourceInfo.path);
			} else {
				// The constructor starts the task itself. Images are not queued, so several can
				// download at once, and the path is delivered through the creative.
				new CacheThread(creative, new SonataCacheInfo(url, id, 0L, System.currentTimeMillis(), TYPE_IMAGE));
			}
		}
	}
	
	protected void getImageFromCache(SonataAdInfo ad, SonataCreative creative){
		if(ad != null && ad.getId() != null && !"".equals(ad.getId())){
			String url = ad.getCreativeUrl();
			if("".equals(url)){
				creative.setSonataPathFromCache("");
			}else {
				String id = String.valueOf(ad.getId()) + (ad.getIsHorizontal() ? SUFFIX_LANDSCAPE : SUFFIX_PORTRAIT);
				getImageFromCache(id, url, creative);
			}
		}else{
			creative.setSonataPathFromCache("");
		} 
	}
	/**
	 * Read the map with information about cache files and update it. This is needed to control the files on the cache 
	 * @param path of the cache info file to read.
	 * @return It returns true if a read of the map was successful.
	 */
	@SuppressWarnings("unchecked")
	private boolean readMapFromFile(String path){
		boolean result = true;
		
		File f;
		try{
		f = new File(path);
		if(!f.exists()){
			f.createNewFile();
		}
		FileInputStream fi = new FileInputStream(f);
		ObjectInputStream oi;
			try {
				// The ObjectInputStream constructor reads the stream header, so a freshly created
				// empty file fails here. That case counts as an empty cache and still returns
				// true.
				oi = new ObjectInputStream(fi);
			} catch (IOException e) {
				// an empty info file means an empty cache
				fi.close();
				mapInfoCacheFiles = new HashMap<String, SonataCacheInfo>();
				return result;				
			} 
		try {
		mapInfoCacheFiles = (Map<String, SonataCacheInfo>) oi.readObject();
		} finally {
		oi.close();
		}
		}catch(Exception e){
			Logger.e("Problem while reading the cache info file", TAG);
			mapInfoCacheFiles = new HashMap<String, SonataCacheInfo>();
			result = false;
		}
		return result;
	}
	
	/**Write a Map in the cache info file
	 * @param path of the cache info file
	 * @param videoMap Map to write back to the file
	 * @return Boolean flag, indicate whenever it was successful or not. 
	 */
	private boolean writeMapToFile(String path, Map<String, SonataCacheInfo> videoMap){
		boolean result = true; 
		File f;
		try {
			f = new File(path);
			if(!f.exists()){
				f.createNewFile();
			}
			FileOutputStream fo = new FileOutputStream(f);
			try {
				ObjectOutputStream oo;
				oo = new ObjectOutputStream(fo);
				// With a null map only the stream header is written. The next read then fails in
				// readObject and yields an empty map and false.
				if(videoMap != null)
					oo.writeObject(videoMap);
				oo.close();
			} finally {
				fo.close();
			}
		} catch (FileNotFoundException e) {
			Logger.e("Error saving the video cache info", TAG);
			result = false;
		} catch (IOException e) {
			result = false;
			Logger.e("Error saving the video cache info", TAG);
			e.printStackTrace();
		}
		return result;
	}

	/**<p>Find all resources that were not watched within MAX_DAYS_ON_CACHE.
	 * Remove them to avoid that the files become too old or the cache remains with too many files</p>
	 */
	private void deleteOldResources() {
		HashMap<String, SonataCacheInfo> auxList = new HashMap<String, SonataCacheInfo>();
		long today = System.currentTimeMillis();
		Iterator<Map.Entry<String, SonataCacheInfo>> i = mapInfoCacheFiles.entrySet().iterator();
		int count = 0;
		while (i.hasNext()) { //find files too long without being watched.
			Map.Entry<String, SonataCacheInfo> e = i.next();
			long lastTime = e.getValue().lastWatchDate;
			if (lastTime + MAX_DAYS_ON_CACHE < today) {
				File removeFile = new File(e.getValue().path);
				removeFile.delete();
				count++;
			} else {
				auxList.put(e.getKey(), e.getValue());
			}
		}
		
		writeMapToFile(cacheInfoFile, auxList);
		readMapFromFile(cacheInfoFile);
		Logger.dTest("Deleting old cached files. Count: " + count, TAG);
		
	}

	/**<p>This method read a list with all file on the cache, and compare its with the information about the cache.
	 * Files in the cache directory that are not referenced by the cache information are deleted.</p>
	 */
	private void deleteExtrangeFiles() {
		
		File dir = new File(cacheDir);
		String[] list = dir.list(); //all file on this list.
		int count = 0;
		EntryCheck: for(String itemList : list) {
			// The info file and .nomedia are not in the map but must be kept.
			if(DEFAULT_CACHE_INFO_FILE_NAME.equals(itemList) || ".nomedia".equals(itemList))
				continue EntryCheck;
			boolean flagFindIt = false;
			Iterator<Map.Entry<String, SonataCacheInfo>> j = mapInfoCacheFiles.entrySet().iterator();
			while(j.hasNext() && !flagFindIt ) {
				Map.Entry<String, SonataCacheInfo> e = j.next();
				// Matching uses the full string cacheDir + "/" + name, so entry paths must be
				// stored in exactly this form. Otherwise the file is deleted here as unreferenced.
				if(e.getValue().path.equals(cacheDir + "/" + itemList)) {
					flagFindIt = true;
				}
			}
			if(!flagFindIt) { //if at end of the map not appear any files with the same name, remove it.
				File file = new File(cacheDir + "/" + itemList);
				file.delete();
				count++;
			}
		}
		Logger.dTest("Deleting extrange files. Count: " + count, TAG);
		
	}
	
	// Drops entries from the cache information whose file is missing from the cache directory
	private void careEmptyFiles(){
		File dir = new File(cacheDir);
		String[] list = dir.list(); //all file on this list.
		HashMap<String, SonataCacheInfo> auxList = new HashMap<String, SonataCacheInfo>();
		int count = 0;
		Iterator<Map.Entry<String, SonataCacheInfo>> j = mapInfoCacheFiles.entrySet().iterator();
		while(j.hasNext()) {
			Map.Entry<String, SonataCacheInfo> entry = j.next();
			boolean flagFindIt = false;
			ItrFileSearch:for(String itemList : list){
				if(entry.getValue().path.equals(cacheDir + "/" + itemList)){
					flagFindIt = true;
					break ItrFileSearch;
				}
			}			
			if(flagFindIt){
				auxList.put(entry.getKey(), entry.getValue());
			}else{
				count++;
			}
		}
		
		writeMapToFile(cacheInfoFile, auxList);
		readMapFromFile(cacheInfoFile);
		
		Logger.dTest("Deleting files not indexed. Count: " + count, TAG);		
	}
	
	/** Sum up the sizes of the cached files by type.
	 * @return Array with two sizes, image cache and video cache sizes.
	 */
	private int[] getCacheSize() {
		int[] cacheSize = new int[2];
		Iterator<Map.Entry<String, SonataCacheInfo>> i = mapInfoCacheFiles.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, SonataCacheInfo> e = i.next();
			int fileType = e.getValue().fileType;
			// fileType indexes the two-slot array, so it must be TYPE_IMAGE or TYPE_VIDEO. Totals
			// are held as int.
			cacheSize[fileType] = (int) (cacheSize[fileType] + e.getValue().bytes);
		}
		return cacheSize;
	}
	
	/** push the videos which not in cache to a queue ,we want to avoid that more than one file try to download at same time
	 * @param id ID of the downloading video. 
	 * @param url URL of the video to download.
	 */
	private void addVideoToQueue(String id, String url){
		
		//lets see if the video is already in queue if it is than return
		Iterator<SonataCacheInfo> it = queueVideos.iterator();
		while(it.hasNext()){
			SonataCacheInfo svd = it.next();
			if(svd.id.equals(id)){
				return;
			}
		}
		
		SonataCacheInfo svd = new SonataCacheInfo(url, id, 0L, System.currentTimeMillis(), TYPE_VIDEO);
		queueVideos.add(svd);
		// A size of 1 means the queue was empty, so nothing is downloading yet. Otherwise
		// onPostExecute starts the next one.
		if(queueVideos.size() == 1)
			downloadNext();
	}
	
	@SuppressLint("NewApi")
	private void downloadNext(){
		if(queueVideos.size() > 0){
			// The head stays in the queue until onPostExecute removes it, so the id check in
			// addVideoToQueue also covers the download in progress.
			new CacheThread(null, queueVideos.get(0));
		}
	}
	
	/** This method deletes the least recently watched file of the chosen type from the cache. 
	 * Attention, the resource is delete from disk, if we do that in a stream moment, it will cause some exception.
	 * @param typeOfResource, the type of resource to delete the file.
	 */
	private void deleteLessUsedResource(int typeOfResource){
		SonataCacheInfo svdAux = null;
		readMapFromFile(cacheInfoFile);
		Iterator<Map.Entry<String, SonataCacheInfo>> i = mapInfoCacheFiles.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, SonataCacheInfo> e = i.next();
			if (e.getValue().fileType == typeOfResource) {
				
				if (svdAux == null) {
					svdAux = e.getValue();
				} else {
					// Strict comparison keeps the first of equal dates, in HashMap iteration
					// order.
					if (e.getValue().lastWatchDate < svdAux.lastWatchDate) {
						svdAux = e.getValue();
					}
				}
			}
		}
		if (svdAux != null) {
			File removeFile = new File(svdAux.path);
			removeFile.delete();
			mCacheInfoSize[typeOfResource] = (int) (mCacheInfoSize[typeOfResource] - svdAux.bytes);
			if (typeOfResource == TYPE_VIDEO) {
				Logger.i("Deleting less used video to free memory. File id: " + svdAux.id, TAG);
			} else {
				Logger.i("Deleting less used image to free memory. File id: " + svdAux.id, TAG);
			}
			mapInfoCacheFiles.remove(svdAux.id);
			writeMapToFile(cacheInfoFile, mapInfoCacheFiles);
			
		}
	}
	
	/* Downloads a resource into the cache in the background */
	@TargetApi(14)
	protected class CacheThread extends AsyncTask<SonataCacheInfo, Void, SonataCacheInfo>{

		private SonataCreative creative;
		private int mTrafficStatsTag = 0x6666; 
		private static final int BUFFER_SIZE = 2048;
		
		protected CacheThread(SonataCreative creative, SonataCacheInfo svd){
			this.creative = creative;
			// Separate TrafficStats tags tell image downloads (with a creative) apart from video
			// downloads.
			mTrafficStatsTag = creative != null ? 0x5555 : 0x6666;
			// From API 11 plain execute() runs tasks one at a time, so the thread pool is named to
			// let downloads run in parallel.
			if (Build.VERSION.SDK_INT < 11) {
				this.execute(svd);
			} else {
				this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, svd);
			}
			
		}
		
		@Override
		protected SonataCacheInfo doInBackground(SonataCacheInfo... resource) {
			SonataCacheInfo resourceData = null;
			// With an empty URL nothing is fetched and null is returned. onPostExecute then gives
			// "" to the creative or moves the video queue on.
			if (resource != null && resource.length > 0 && !"".equals(resource[0].urlToFile)) {
				resourceData = resource[0];
				try {
					
					Logger.i("Start caching " + (resource[0].fileType == TYPE_VIDEO ?  "video " :  "image ") + "\nLocation " + resource[0].path, TAG);
					if (Build.VERSION.SDK_INT >= 14) {
						TrafficStats.setThreadStatsTag(mTrafficStatsTag);
					}
					File cacheFile = new File(resourceData.path);
					URL url = new URL(resourceData.urlToFile);
					HttpURLConnection cn = (HttpURLConnection) url.openConnection();
					// The old file is deleted and recreated because RandomAccessFile in "rw" mode
					// does not truncate, so a shorter download would otherwise keep trailing bytes
					// of the previous file.
					if (cacheFile.exists()) {
						cacheFile.delete();
					}
					cacheFile.createNewFile();	
					long downloaded = 0;
					cn.setConnectTimeout(8000); //8 seconds connect timeout
					cn.setDefaultUseCaches(false);
					cn.setDoInput(true);
					cn.connect();
	
					byte[] data = new byte[BUFFER_SIZE];
					int count;

					InputStream stream = cn.getInputStream();
					RandomAccessFile file = new RandomAccessFile(cacheFile.getAbsolutePath(), "rw");

					Logger.dTest("Start downloading " + url, TAG);
					while ((count = stream.read(data)) != -1) {
						downloaded += count;
						file.write(data, 0, count);
	
					}
	
					Logger.i("Download DONE. Size: " + downloaded, TAG);
					resourceData.inProgress = false;
					resourceData.bytes = downloaded;
					file.close();
					stream.close();
					
					synchronized (mLock) {
						// Eviction runs before the new entry is put into the map, so the file just
						// downloaded can never be picked as the least used one. Each check evicts
						// only one file per type, so the total can stay above the limit after a
						// large download.
						mCacheInfoSize[resourceData.fileType] += downloaded;

						if (mCacheInfoSize[TYPE_VIDEO] >= MAX_CACHE_VIDEO_SIZE) {
							deleteLessUsedResource(TYPE_VIDEO);
						}
						if (mCacheInfoSize[TYPE_IMAGE] >= MAX_CACHE_IMAGE_SIZE) {
							deleteLessUsedResource(TYPE_IMAGE);
						}

						// The map is read again because other tasks may have rewritten the info
						// file since this download began.
						readMapFromFile(cacheInfoFile); //read the updated map
						mapInfoCacheFiles.put(resourceData.id, resourceData); // put replaces any older entry with the same id
						writeMapToFile(cacheInfoFile, mapInfoCacheFiles);
					}
	
					Logger.i("Caching DONE. File: "
							+ cacheFile.getAbsolutePath()
							+ "\nSize of the cache  file : " + mCacheInfoSize[resourceData.fileType]
							, TAG);
					
					if (Build.VERSION.SDK_INT >= 14) {
						TrafficStats.clearThreadStatsTag();
					}
				} catch (MalformedURLException e) {
					Logger.w("Error while caching file. The url is invalid", TAG);
					resourceData = null;
				} catch (Exception e) {
					Logger.w("Error while caching file. Message: " + e.getMessage(), TAG);
					resourceData = null;
				}
				
			}
			return resourceData;
		}
				
		@Override
		protected void onPostExecute(SonataCacheInfo result){
			synchronized (mLock) {
				if(creative != null) {
					creative.setSonataPathFromCache(result == null? "" : result.path);
				} else {
					// Success or failure, the head video leaves the queue and the next one starts,
					// so one bad URL does not block the rest.
					if(queueVideos.size() > 0)
						queueVideos.remove(0);
					downloadNext();
				}
			}
		}
		
		private String getHeadersAsString(HttpURLConnection cn) {

			StringBuffer s = new StringBuffer("Headers:");
			s.append("------------\n");
			for (int i = 0;; i++) {
				String name = cn.getHeaderFieldKey(i);
				String value = cn.getHeaderField(i);
				// Index 0 has a null key but a value (the status line), so the loop stops only
				// when both are null.
				if (name == null && value == null) {
					break;
				}
				if (name == null) {
					// The status line has no header key.
					s.append("Server HTTP version, " + "Response code:" + value
							+ "\n");
				} else {
					s.append(name + " = " + value + "\n");
				}
			}
			s.append("------------");
			return s.toString();
		}
	}


}
