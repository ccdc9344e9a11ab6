package com.welvitro.readyapi.integrations.vcs.git.auth;

/**
 * The kind of a Git account. Simple kinds (plain HTTPS and SSH) are checked against a repository
 * rather than through a provider account.
 */
public enum CredentialsType {
    /**
     * name() is what the settings store, so renaming a constant leaves stored accounts unreadable.
     * GIT_HTTPS and GIT_SSH share the display name "Git".
     */
    GITHUB("GitHub", false),
    GITHUB_ENTERPRISE("GitHub Enterprise", false),
    GIT_HTTPS("Git", true),
    GIT_SSH("Git", true);

    private final String vcsName;
    private final boolean simple;

    CredentialsType(String vcsName, boolean simple) {
        this.vcsName = vcsName;
        this.simple = simple;
    }

    public String getVcsName() {
        return vcsName;
    }

    public boolean isSimple() {
        return simple;
    }
}
