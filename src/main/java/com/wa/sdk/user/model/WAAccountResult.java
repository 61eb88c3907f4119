package com.wa.sdk.user.model;

import java.util.List;

/**
 * The platform accounts bound to the signed-in user.
 */
public class WAAccountResult {
    private final List<WAAccount> accounts;

    public WAAccountResult(List<WAAccount> accounts) {
        this.accounts = accounts;
    }

    public List<WAAccount> getAccounts() {
        return accounts;
    }
}
