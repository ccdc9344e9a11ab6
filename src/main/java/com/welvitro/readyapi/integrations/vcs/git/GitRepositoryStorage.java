package com.welvitro.readyapi.integrations.vcs.git;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Which stored Git account each remote repository is reached with.
 */
public class GitRepositoryStorage {
    private static final GitRepositoryStorage INSTANCE = new GitRepositoryStorage();
    /**
     * Insertion order is kept so getRepositoryList lists repositories in the order they were
     * linked; each URL maps to one account.
     */
    private final Map<String, UUID> credentialIds = new LinkedHashMap<>();

    public static GitRepositoryStorage instance() {
        return INSTANCE;
    }

    /**
     * Null when no account is linked to the repository.
     */
    public synchronized UUID getCredentialId(String repositoryUrl) {
        return credentialIds.get(repositoryUrl);
    }

    /**
     * The repositories reached with the account, in the order they were linked.
     */
    public synchronized List<String> getRepositoryList(UUID credentialId) {
        List<String> repositories = new ArrayList<>();
        credentialIds.forEach((url, id) -> {
            if (id.equals(credentialId)) {
                repositories.add(url);
            }
        });
        return repositories;
    }
}
