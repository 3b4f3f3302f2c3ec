// Stand-in for Cloud Firestore (not served here): documents kept in memory by collection and id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collection) {
        return new CollectionReference(collection);
    }

    public final class CollectionReference {
        private final String collection;

        CollectionReference(String collection) {
            this.collection = collection;
        }

        public DocumentReference document(String id) {
            return new DocumentReference(collection + "/" + id);
        }
    }

    public final class DocumentReference {
        private final String path;

        DocumentReference(String path) {
            this.path = path;
        }

        /** Replaces the document with a copy of the data. */
        public Task<Void> set(Map<String, Object> data) {
            synchronized (documents) {
                documents.put(path, new HashMap<>(data));
            }
            return new Task<>(null, null);
        }

        /** The stored document, or null where none was set. */
        public Map<String, Object> stored() {
            synchronized (documents) {
                return documents.get(path);
            }
        }
    }
}
