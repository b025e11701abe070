// Stand-in for Firebase's push message class, kept under its shrunk name "d_2"; h() gives the
// message's data map.
package com.google.firebase.messaging;

import java.util.Map;

public class d_2 {
    private final Map<String, String> data;

    public d_2(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> h() {
        return data;
    }
}
