package hu.bp.bute.autsoft.alfaonlineandroid.network;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.security.Crypter;
import hu.bp.bute.autsoft.alfaonlineandroid.security.SecurityEnvelopeGenerator;

import org.json.JSONObject;

public abstract class BaseSecurityPostRequest<Datapacket, T, U> extends BasePostRequest<Datapacket, T, U> {

    public static final String MESSAGE = "Message";

    private Datapacket subPacket;
    /*
    Wraps the subPacket in a ProtocolContainer, sends it in a security envelope
    and decrypts the reply. Subclasses only need to set the subPacket.
     */

    /**
     * Sets the subpacket
     * @param subPacket the subpacket to be set
     */
    protected void setSubPacket(Datapacket subPacket) {
        this.subPacket = subPacket;
    }

    /**
     * Creates the packet and encrypts it.
    */
    @Override
    protected void onPreExecute(Gson gson) {


        String json = gson.toJson(createPacket(this.subPacket));



        //Gson doubles the backslashes of the serialized dates, reduce them to the \/Date(...)\/ form
        String regexpFind = "\\\\(\\\\/Date\\([0-9]+\\+[0-9]{4}\\)\\\\)\\\\";
        String result = json.replaceAll(regexpFind,"$1");

        setBody(SecurityEnvelopeGenerator.generateEnvelope(result));

    }

    /**
     * After we get the encrypted message we decrypt it.
     */
    @Override
    protected String onPostExecute(String s) {


        Log.d("encoded reply", s);

        String json = null;

        try {
            JSONObject jsonO = new JSONObject(s);
            byte[] message = Base64.decode(jsonO.getString(MESSAGE), Base64.URL_SAFE);
            byte[] decrypted = Crypter.decrypt(message, Preferences.getAESKeys());

            json = new String(decrypted, "UTF-8");
        } catch (Exception e) {
            Log.e("encoded reply", "Could not decrypt the reply", e);
        }

        return json;
    }
}
