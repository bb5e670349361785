// Stand-in for the Firebase Realtime Database: the in-memory tree gives no errors.
package com.google.firebase.database;

public class DatabaseError {
}
