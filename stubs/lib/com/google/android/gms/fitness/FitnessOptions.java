// Stand-in for Google Fit's FitnessOptions: the data types and access levels an account is asked for,
// handed to GoogleSignIn as a sign-in extension. The scopes follow the type's category.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Each added data type turns into one scope URL made from its category and access; any access
 * value other than ACCESS_WRITE gives the read scope, and the list of scopes is what GoogleSignIn
 * is handed.
 */
public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final Set<String> scopes;

    private FitnessOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("scopes", new ArrayList<>(scopes));
        return bundle;
    }

    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> result = new ArrayList<>();
        for (String scope : scopes) result.add(new Scope(scope));
        return result;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();

        public Builder addDataType(DataType dataType, int access) {
            scopes.add("https://www.googleapis.com/auth/fitness." + dataType.getScopeCategory()
                    + (access == ACCESS_WRITE ? ".write" : ".read"));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}
