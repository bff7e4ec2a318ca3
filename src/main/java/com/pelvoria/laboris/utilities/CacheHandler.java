/*
 * Stores search results as serialized VacancyItems files named by a key, in the internal or
 * external cache directory chosen by a flag. A lazily created single instance holds that flag, so
 * IsCached, ReadCacheSearch and SaveInCache all follow it. Reading copies the cached fields into
 * the shared VacancyItems instance rather than replacing that instance. Read failures return false
 * and write failures are ignored.
 */
package com.pelvoria.laboris.utilities;

import android.content.Context;

import com.pelvoria.laboris.base.VacancyItems;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheHandler {

	private static CacheHandler instance = null;

	/**
	 * True selects the external cache directory for reads and writes.
	 */
	private boolean _saveSD = false;

	public static CacheHandler getInstance() {
		if (instance == null) {
			instance = new CacheHandler();
		}
		return instance;
	}

	public boolean isSaveSD() {
		return this._saveSD;
	}

	public void setSaveSD(boolean saveSD) {
		this._saveSD = saveSD;
	}

	private File getCacheFile(String key, Context context) {
		return new File(_saveSD ? context.getExternalCacheDir() : context.getCacheDir(), key);
	}

	public void DeleteCache(Context context) {
		// Checks both directories whatever the flag says, skipping any that is null or cannot be
		// listed, and deletes only files named "Search_*.ser".
		for (File dir : new File[] { context.getCacheDir(), context.getExternalCacheDir() }) {
			File[] files = (dir == null) ? null : dir.listFiles();
			if (files == null)
				continue;
			for (File f : files) {
				if (f.getName().startsWith("Search_") && f.getName().endsWith(".ser"))
					f.delete();
			}
		}
	}

	/**
	 * Looks only in the directory the current flag selects.
	 */
	public boolean IsCached(String key, Context context) {
		return getCacheFile(key, context).exists();
	}

	/**
	 * Any error, such as a missing file or a wrong class, returns false. Only the vacancies, row
	 * total, messages and first-filter flag are copied over.
	 */
	public boolean ReadCacheSearch(String key, Context context) {
		try (FileInputStream file = new FileInputStream(getCacheFile(key, context));
				ObjectInputStream in = new ObjectInputStream(file)) {
			VacancyItems cached = (VacancyItems) in.readObject();
			VacancyItems items = VacancyItems.getInstance();
			items.setVacancies(cached.getVacancies());
			items.setTotalRows(cached.getTotalRows());
			items.setMessage(cached.getMessage());
			items.setMessageGrid(cached.getMessageGrid());
			items.setFirstFilterOk(cached.getFirstFilterOk());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Streams are closed by try-with-resources, and a failed write leaves no error for the caller.
	 */
	public void SaveInCache(VacancyItems items, String key, Context context) {
		try (FileOutputStream file = new FileOutputStream(getCacheFile(key, context));
				ObjectOutputStream out = new ObjectOutputStream(file)) {
			out.writeObject(items);
		} catch (Exception e) {
		}
	}
}
