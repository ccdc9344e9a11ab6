/*
 * Keeps one process-wide backup registry: each call copies a module's current licence file into a
 * "license-backup" folder under the data directory and records the original path against the
 * copy's path.
 */
package com.welvitro.ready.license.protection;

import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies licence files aside before a licence is deactivated, so they can be put back.
 */
public class BackupLicense {
	private static final Logger logger = LoggerFactory.getLogger(BackupLicense.class);
	private static final BackupLicense instance = new BackupLicense();

	private final Map<String, String> backupFiles = new LinkedHashMap<>();

	public static BackupLicense getInstance() {
		return instance;
	}

	/**
	 * Backs up the module's licence file, if it has one; the map of backups gains original -> copy.
	 */
	public void createLicenseBackupForModule(LicensedModule module) {
		String path = LicenseManagerServiceFactory.getInstance().getRawLicenseManagerServiceForModule(module).getLicenseFilePath();
		File licenseFile = path == null ? null : new File(path);
		// A module with no licence path, or whose path is not a regular file, is skipped and gets
		// no map entry.
		if (licenseFile == null || !licenseFile.isFile()) {
			return;
		}
		File backupDir = ReadyApiPaths.readyApiDataDir().resolve("license-backup").toFile();
		// The millisecond timestamp prefix keeps repeated backups of the same file from
		// overwriting each other on disk.
		File backup = new File(backupDir, System.currentTimeMillis() + "-" + licenseFile.getName());
		try {
			Files.createDirectories(backupDir.toPath());
			Files.copy(licenseFile.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Keyed by the original's absolute path, so a later backup of the same file replaces
			// the earlier entry while the older copy stays on disk.
			backupFiles.put(licenseFile.getAbsolutePath(), backup.getAbsolutePath());
		} catch (IOException e) {
			// A failed copy is only logged; the map gains no entry for it.
			logger.error("Failed to back up license file " + licenseFile, e);
		}
	}

	public Map<String, String> getBackupFiles() {
		// Returns the live map itself, so changes made through it affect the registry.
		return backupFiles;
	}
}
