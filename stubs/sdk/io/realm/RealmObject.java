// Stand-in for Realm: the base class of stored models. An object read from a Realm remembers it.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalStateException("Object was not read from a Realm");
        realm.delete(this);
    }
}
