// Stand-in for the host desktop tool's store of integration accounts: credentials by id, in the
// order added; subclasses persist them.
package com.welvitro.ready.core.credentials.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AccountCredentialsStorage<C, T extends Enum<T>> {
	protected final Map<UUID, C> credentialsMap = new LinkedHashMap<>();

	protected abstract void saveSettings();

	public synchronized C getCredentials(UUID id) {
		return credentialsMap.get(id);
	}

	public synchronized List<C> getCredentialsList() {
		return new ArrayList<>(credentialsMap.values());
	}

	public synchronized List<UUID> getCredentialsIdList() {
		return new ArrayList<>(credentialsMap.keySet());
	}

	public UUID addCredentials(C credentials) {
		return addCredentials(credentials, true);
	}

	public synchronized UUID addCredentials(C credentials, boolean save) {
		UUID id = UUID.randomUUID();
		setCredentials(id, credentials, save);
		return id;
	}

	public void setCredentials(UUID id, C credentials) {
		setCredentials(id, credentials, true);
	}

	public synchronized void setCredentials(UUID id, C credentials, boolean save) {
		credentialsMap.put(id, credentials);
		if (save) {
			saveSettings();
		}
	}

	public synchronized void deleteCredentials(UUID id) {
		if (credentialsMap.remove(id) != null) {
			saveSettings();
		}
	}
}
