package hu.bp.bute.autsoft.alfaonlineandroid.model.entities.helper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * One entry of a server side dictionary, serialized as {"Key": ..., "Value": ...}.
 */
@Data
public class DictionaryEntry<K, V> implements Serializable {
    @SerializedName("Key")
    private K key;
    @SerializedName("Value")
    private V value;
}
