/*
 * Wraps Firebase Authentication sign-in and Realtime Database reads and writes behind JieResponse
 * callbacks. Each read or write attaches a value listener. That listener either reports once and
 * detaches, or, when isSynchronize is true, keeps reporting every change. The last listener for
 * each reference string is kept in two static maps, so that removeSynchronize, which every read
 * and write calls first, can detach it before a new one is attached. get and update share these
 * maps, so a write on a reference replaces a read listener registered under the same string.
 */
package com.evsafen.gms.util;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieMap;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePrint;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase工具
 */
public class JieFirebase {

    // DB
    private final static FirebaseDatabase database = FirebaseDatabase.getInstance();

    /**
     * Signs in with a fixed account and passes the signed-in FirebaseUser to onSuccess. A missing
     * user, or a failed task, goes to onFailure; a failed task reports its exception message when
     * there is one and a default text otherwise.
     */
    public static void login(JieResponse getUser) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();

        mAuth.signInWithEmailAndPassword("demo.user@mail.example", "YOUR_PASSWORD").addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success
                    FirebaseUser user = mAuth.getCurrentUser();
                    if (user != null) {
                        JiePrint.print("登入成功：" + user.getUid());
                        getUser.onSuccess(user);
                    } else {
                        getUser.onFailure("查無使用者");
                    }
                } else {
                    String errMsg = "登入失敗";
                    if (task.getException() != null) {
                        errMsg = task.getException().getMessage();
                    }
                    JiePrint.print(errMsg);
                    getUser.onFailure(errMsg);
                }
            }
        });
    }

    // 新增或修改
    public static void updateTime(String reference, JieResponse response) {
        // ServerValue.TIMESTAMP is a placeholder that the database server replaces with its own
        // time in milliseconds when it applies the write, so the stored time does not depend on
        // the device clock.
        update(reference, ServerValue.TIMESTAMP, response);
    }

    // 新增或修改
    public static void update(String reference, Object updateObject, JieResponse response) {
        // One-shot: the listener reports the first value and then detaches.
        update(reference, updateObject, response, false);
    }

    // 新增或修改
    public static void update(String reference, Object updateObject, JieResponse response, boolean isSynchronize) {
        // 要上傳json的node
        String uid = database.getReference(reference).push().getKey();
        // push() only generates a new unique key locally. That key is handed to
        // JieObjectTools.setValueByKey under the name id before the object is written.
        JieObjectTools.setValueByKey("id", uid, updateObject);
        // The key is appended to reference with no separator, so reference must end with a slash
        // for the write to land in a new child. For example, users/ plus the key gives a child of
        // users.
        DatabaseReference dbDataReference = database.getReference(reference + uid);
        dbDataReference.setValue(updateObject);
        // Detaches the listener left by an earlier get or update on the same reference string
        // before the new one is registered below.
        removeSynchronize(reference);
        ValueEventListener valueEventListener = new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object object = dataSnapshot.getValue();
                // A Map result is wrapped in JieMap and any other non-null value is passed on as
                // it is. A null value is reported as onFailure(null).
                if (object != null) {
                    if (object instanceof Map) {
                        JieMap map = new JieMap((Map) object);
                        response.onSuccess(map);
                    } else {
                        response.onSuccess(object);
                    }
                } else {
                    response.onFailure(null);
                }
                // With isSynchronize false, the listener detaches after its first callback. With
                // true, it keeps reporting every later change to this child until
                // removeSynchronize is called.
                if (!isSynchronize) {
                    dbDataReference.removeEventListener(this);
                }
            }

            public void onCancelled(DatabaseError databaseError) {
                JiePrint.print(databaseError.getMessage());
                response.onFailure(databaseError.getMessage());
                if (!isSynchronize) {
                    dbDataReference.removeEventListener(this);
                }
            }
        };
        dbDataReference.addValueEventListener(valueEventListener);
        // Keyed by reference, with the generated child it listens on kept beside it. The listener
        // stays in the map even after it removes itself.
        valueEventListenerMap.put(reference, valueEventListener);
        databaseReferenceMap.put(reference, dbDataReference);
    }

    // DataSnapshot 取值
    public static void get(String reference, JieResponse response) {
        get(reference, null, response, false);
    }

    // DataSnapshot 取值
    public static void get(String reference, Class<?> valueClass, JieResponse response) {
        get(reference, valueClass, response, false);
    }

    // DataSnapshot 取值
    public static void get(String reference, Class<?> valueClass, JieResponse response, boolean isSynchronize) {
        DatabaseReference dbReference = database.getReference(reference);
        // Only one listener is tracked per reference string, so a new get detaches the previous
        // one first.
        removeSynchronize(reference);
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Object object = dataSnapshot.getValue();
                if (object != null) {
                    // When valueClass is given, the snapshot is converted to that class by
                    // Firebase's object mapping instead of being returned raw.
                    if (valueClass != null) {
                        response.onSuccess(dataSnapshot.getValue(valueClass));
                    } else if (object instanceof Map) {
                        JieMap map = new JieMap((Map) object);
                        response.onSuccess(map);
                    } else {
                        response.onSuccess(object);
                    }
                } else {
                    response.onFailure(null);
                }
                if (!isSynchronize) {
                    dbReference.removeEventListener(this);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                JiePrint.print(databaseError.getMessage());
                response.onFailure(databaseError.getMessage());
                if (!isSynchronize) {
                    dbReference.removeEventListener(this);
                }
            }
        };
        dbReference.addValueEventListener(valueEventListener);
        valueEventListenerMap.put(reference, valueEventListener);
        databaseReferenceMap.put(reference, dbReference);
    }

    /**
     * Both maps are keyed by the reference string passed in, not the full path. For update, the
     * stored DatabaseReference is the generated child under that reference.
     */
    private static final HashMap<String, ValueEventListener> valueEventListenerMap = new HashMap<>();
    private static final HashMap<String, DatabaseReference> databaseReferenceMap = new HashMap<>();

    public static void removeSynchronize(String reference) {
        DatabaseReference databaseReference = databaseReferenceMap.get(reference);
        ValueEventListener valueEventListener = valueEventListenerMap.get(reference);
        // A reference with no tracked listener does nothing. The DatabaseReference entry stays in
        // its map until the next get or update on that string overwrites it.
        if (valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
            valueEventListenerMap.remove(reference);
        }
    }
}
