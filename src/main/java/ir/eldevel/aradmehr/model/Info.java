package ir.eldevel.aradmehr.model;

import java.io.Serializable;

/**
 * Settings the server may send with CallbackInfo; SharedPref stores it as JSON.
 */
public class Info implements Serializable {
}
