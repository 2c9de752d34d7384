// Stand-in for Volley's AuthFailureError (com.android.volley.AuthFailureError).
package com.android.volley;

/**
 * This class has only the no-argument constructor, while Volley's AuthFailureError can also be
 * built from a message, an Intent or a NetworkResponse.
 */
public class AuthFailureError extends VolleyError {
}
