// Stand-in for com.google.firebase.firestore.IgnoreExtraProperties of Cloud Firestore (firebase-firestore,
// not served). The in-memory stand-in's toObject always ignores properties the class has no place for.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
