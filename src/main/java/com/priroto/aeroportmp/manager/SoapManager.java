/*
 * Process-wide singleton that talks to a SOAP service through ksoap2 and keeps the session id,
 * customer id and token between calls. login must run first: it gets a session id with the app's
 * own API user and key, then, in mode 0, gets the token and customer id for the user's
 * credentials. The codes list, pass creation and parking calls all use the generic call method
 * with the session id, a resource path and an args array. Every request goes through buildRequest,
 * buildEnveloppe and getSoapResponse, and its wrappers rethrow failures as plain Exceptions that
 * keep only the message.
 */
package com.priroto.aeroportmp.manager;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.util.IOUtils;
import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.database.TitreDb;
import com.priroto.aeroportmp.model.Parking;
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapManager
{
	private static SoapManager	INSTANCE;

	private String				mSessionId;
	private String				mCustomerId;
	private String				mToken;
	
	public static SoapManager	getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new SoapManager();
		}
		return (INSTANCE);
	}

	public String getToken() {
		return mToken;
	}
	
	/**
	 * Login clears both values first, so a failed or empty login in either step reports an error
	 * here.
	 */
	public boolean isError() {
		return (Utils.isEmpty(mToken) || Utils.isEmpty(mCustomerId));
	}
	
	/**
	 * The next getInstance builds a new, empty manager; a caller still holding the old reference
	 * keeps the cleared instance.
	 */
	public void destroy()
	{
		mSessionId = null;
		mCustomerId = null;
		mToken = null;
		
		INSTANCE = null;
	}



	private SoapSerializationEnvelope buildEnveloppe(SoapObject pSoapRequest) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		// Builds a .NET-style envelope with implicit types and the standard XML Schema and SOAP
		// encoding namespaces.
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.xsd = "http://www.w3.org/2001/XMLSchema";
		envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";  
		envelope.setOutputSoapObject(pSoapRequest);
		return (envelope);
	}
	
	/**
	 * Named params become properties in map iteration order; callers pass LinkedHashMap, so, for
	 * example, the session id stays before the resource path. A non-empty args list is added last,
	 * as one CustomArray property named by soap_param_args; params or args that Utils.isEmpty
	 * reports empty add nothing.
	 */
	private SoapObject buildRequest(int methodId, Map<String, ?> pParams, List<String> pArgs)
	{
		PropertyInfo property = null;
		SoapObject soapRequest = new SoapObject(MyApp.getContext().getString(R.string.soap_namespace),
				MyApp.getContext().getString(methodId));

		if (!Utils.isEmpty(pParams))
		{
			for (String key : pParams.keySet())
			{
				soapRequest.addProperty(key, pParams.get(key));
			}
		}

		if (!Utils.isEmpty(pArgs))
		{
			CustomArray 	customArray = new CustomArray(pArgs);
			
			property = new PropertyInfo();
			property.setName(MyApp.getContext().getString(R.string.soap_param_args));
			property.setValue(customArray);
			property.setType(customArray.getClass());
			soapRequest.addProperty(property);
		}

		return (soapRequest);
	}

	
	// SOAP Request
	
	private Object getSoapResponse(int methodId, Map<String, ?> pParams, List<String> pArgs, boolean boolLogin) throws Exception
	{
		try
		{
			HttpTransportSE					androidHttpTransport = null;
			SoapObject						soapRequest = buildRequest(methodId, pParams, pArgs);
			SoapSerializationEnvelope		envelope = buildEnveloppe(soapRequest);
			
			// Endpoint is the selected environment URL followed by the soap_suffix and soap_api
			// resources; the SOAP action is the namespace, a slash and the method name.
			String url = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP STORE").get_url();
			androidHttpTransport = new HttpTransportSE(url + MyApp.getContext().getResources().getString(R.string.soap_suffix) + MyApp.getContext().getResources().getString(R.string.soap_api));

			androidHttpTransport.call(MyApp.getContext().getString(R.string.soap_namespace) + "/" + MyApp.getContext().getString(methodId), envelope);
					
			// Returns whatever ksoap2 parsed: a primitive for a single value, a SoapObject, or a
			// Vector when the body holds several elements.
			return (envelope.getResponse());
		}
		catch (IOException | XmlPullParserException e)
		{
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * The overload every caller uses; it forwards with the flag set to false.
	 */
	private Object getSoapResponse(int methodId, Map<String, ?> pParams, List<String> pArgs) throws Exception
	{
		try
		{
			return (getSoapResponse(methodId, pParams, pArgs, false));
		}
		catch (Exception e)
		{
			throw new Exception(e.getMessage());
		}
	}
	
	private String getStringResponse(int methodId, Map<String, String> pParams) throws Exception
	{
		try
		{
			Object	response = getSoapResponse(methodId, pParams, null);
			
			// A null response stays null; anything else becomes its text through toString.
			return (response != null ? response.toString() : null);
		}
		catch (Exception e)
		{
			throw new Exception(e.getMessage());
		}
	}
	
	private SoapObject getSoapObjectResponse(int methodId, Map<String, String> pParams, List<String> pArgs) throws Exception
	{
		try
		{
			Object	response = getSoapResponse(methodId, pParams, pArgs);
			
			// A response of another type raises ClassCastException, which the catch below rewraps
			// as a plain Exception.
			return (response != null ? (SoapObject) response : null);
		}
		catch (Exception e)
		{
			throw new Exception(e.getMessage());
		}
	}
	
	private Vector getSoapVectorResponse(int methodId, Map<String, String> pParams, List<String> pArgs) throws Exception
	{
		try
		{
			Object	response = getSoapResponse(methodId, pParams, pArgs);
			
			// Same as above, for responses that ksoap2 returned as a Vector.
			return (response != null ? (Vector) response : null);
		}
		catch (Exception e)
		{
			throw new Exception(e.getMessage());
		}
	}
	
	
	// Login
	
	public void login(String login, String password, int boolMode) throws Exception
	{
		// Clearing token and customer id first means a failed login never leaves the previous
		// session's values behind; mSessionId is replaced only when a new session id arrives.
		mCustomerId = mToken = null;
		
	    Map<String, String> 	params = new LinkedHashMap<>();
	    
		// First step authenticates the app itself with the soap_user and soap_psw resources, not
		// the user's credentials; the text answer is the session id.
		params.put(MyApp.getContext().getString(R.string.soap_param_username), MyApp.getContext().getResources().getString(R.string.soap_user));
		params.put(MyApp.getContext().getString(R.string.soap_param_api_key), MyApp.getContext().getResources().getString(R.string.soap_psw));
	    
	    String sessionId;
	    try
	    {
	    	sessionId = getStringResponse(R.string.soap_method_login, params);
	    
	    	// A null session id ends login without an exception, leaving isError true.
	    	if (sessionId == null)
	    	{
	    		return;
	    	}
	    }
	    catch (Exception e)
	    {
			throw new Exception(e.getMessage());
	    }
	    mSessionId = sessionId;
	    
    	// User credentials travel as the args array, login first, then password.
    	List<String> pArgs = Arrays.asList(login, password);


	    // Any other mode stops after getting the session id, leaving token and customer id null.
	    if (boolMode==0) {
	    	callForLogin(pArgs);
		}
	    
	}
	/**
	 * Calls the generic method with the login resource path; property 1 of the answer is read as
	 * the token and property 3 as the customer id.
	 */
	private void callForLogin(List<String> pArgs) throws Exception
    {
	    Map<String, String> 	params = new LinkedHashMap<>();
	    
	    params.put(MyApp.getContext().getString(R.string.soap_param_session_id), mSessionId);
	    params.put(MyApp.getContext().getString(R.string.soap_param_resource_path), MyApp.getContext().getString(R.string.soap_resource_login));
	    
	    SoapObject response;
	    try
	    {
	    	response = getSoapObjectResponse(R.string.soap_method_call, params, pArgs);
	    	
	    	if (response == null)
	    	{
	    		return;
	    	}
	    }
	    catch (Exception e)
	    {
			throw new Exception(e.getMessage());
	    }
	    	    
        // Read response (token and customerId)
        String token = Utils.parseSoapPropertyAsString(response, 1);
        
        String customerID = Utils.parseSoapPropertyAsString(response, 3);
        
        // Both are stored only when both are non-empty, so a partial answer keeps the error state.
        if (!Utils.isEmpty(token) && !Utils.isEmpty(customerID))
        {
            mCustomerId = customerID;
            mToken = token;
        }
    }
	
	
	// Codes Barres
	
	public List<Titre> callForCodesBarres() throws Exception
    {
	    Map<String, String> 	params = new LinkedHashMap<>();

	    params.put(MyApp.getContext().getString(R.string.soap_param_session_id), mSessionId);
	    params.put(MyApp.getContext().getString(R.string.soap_param_resource_path), MyApp.getContext().getString(R.string.soap_resource_liste_codes));

	    // Relies on a prior successful login; otherwise both args are null.
	    List<String>	pArgs = Arrays.asList(mCustomerId, mToken);
	    
	    Vector	response;
	    try
	    {
	    	response = getSoapVectorResponse(R.string.soap_method_call, params, pArgs);
	    
	    	if (response == null)
	    	{
	    		return (null);
	    	}
	    }
	    catch (Exception e)
	    {
			throw new Exception(e.getMessage());
	    }

	    // Chaque SoapObject de la réponse = un Code Barre
	    List<Titre> 	mTitreList = new ArrayList<>();
	    // Each Vector element becomes a Titre, and its file name is copied from TitreDb by id so a
	    // pass file saved earlier stays linked after a refresh. An empty Vector gives an empty
	    // list; a null response gives null.
	    Iterator<SoapObject>	iterator = ((Vector<SoapObject>) response).iterator();
	    
	    while (iterator.hasNext())
	    {
	    	Titre titre = new Titre(iterator.next());
	    	titre.setFilename(TitreDb.getInstance().loadFilename(titre.getId()));
	    	mTitreList.add(titre);
	    }

        return (mTitreList);
    }

	
	// Création PKPass
	
	public String callForPassCreation(String IdPass, String tag) throws Exception
	{
	    Map<String, String> 	params = new LinkedHashMap<>();

	    params.put(MyApp.getContext().getString(R.string.soap_param_session_id), mSessionId);
	    params.put(MyApp.getContext().getString(R.string.soap_param_resource_path), MyApp.getContext().getString(R.string.soap_resource_create_pass));

	    // Argument order is customer id, token, tag, then pass id.
	    List<String>	pArgs = Arrays.asList(mCustomerId, mToken, tag, IdPass);
	    
	    SoapObject response;
	    try
	    {
	    	response = getSoapObjectResponse(R.string.soap_method_call, params, pArgs);
	    
	    	if (response == null)
	    	{
	    		return (null);
	    	}
	    }
	    catch (Exception e)
	    {
			throw new Exception(e.getMessage());
	    }

        File				pkpassFile = null;
        byte[] 				data = null;
        String				encodedPK =null;
                
        // Property 1 holds the file name and property 2 the base64 pass data.
        String fileName = Utils.parseSoapPropertyAsString(response, 1);			// fileName
        encodedPK = Utils.parseSoapPropertyAsString(response, 2);					        // base64Data (string)

        // The decoded data is written into the app's files directory under the server's name; any
        // IOException on the way, including a name that resolves outside that directory, switches
        // to callForPkPassOLD.
        if (encodedPK != null)
	    {
	    	// Save pkpass to file
		    try
		    {
		    	data = Base64.decode(encodedPK, Base64.DEFAULT);
		    	pkpassFile = resolvePassFile(fileName);
		    	OutputStream osf = new FileOutputStream(pkpassFile);
		    	try
		    	{
		    		osf.write(data);
		    	}
		    	finally
		    	{
		    		osf.close();
		    	}
		    }
			catch (IOException e)
		   		{
		    	return callForPkPassOLD(response);
		   		}
	    }

        // Success returns the bare file name, while the fallback returns an absolute path or null;
        // when encodedPK is null and the name is non-empty, the name is returned without writing
        // anything.
        return Utils.isEmpty(fileName) ? callForPkPassOLD(response) : fileName;
	}
    
	
	// Parking
	
    public List<Parking> callForParking(List<String> pArgs) throws Exception
    {
        List<Parking> mParking = null;
        
	    Map<String, String> 	params = new LinkedHashMap<>();

	    params.put(MyApp.getContext().getString(R.string.soap_param_session_id), mSessionId);
	    params.put(MyApp.getContext().getString(R.string.soap_param_resource_path), MyApp.getContext().getString(R.string.soap_resource_parking));
	    
    	Object	response;
    	try
    	{
		    // The caller's args are sent as they are; no customer id or token is added here.
		    response = getSoapResponse(R.string.soap_method_call, params, pArgs);

		    if (response == null)
 		    {	
 		    	return (null);
 		    }
    	}
		catch (Exception e)
		{
			throw new Exception(e.getMessage());
		}
	    	
		PropertyInfo pro;

        SoapObject	  callForParkingResult = (SoapObject) response;

        // Expected shape: property 1 of the result holds, at its own property 1, the parking
        // entries as a Vector; property 0 is a status object whose first value is compared with
        // the word errors.
        Vector<SoapObject> oParkingResult = (Vector<SoapObject>) ((SoapObject) callForParkingResult.getProperty(1)).getProperty(1);

        mParking = new ArrayList<Parking>();

        // An empty entry list never gives an empty result: it gives one Parking whose global error
        // is the server message when the status reads errors, else the literal vide, so callers
        // must check that field.
        if(oParkingResult.size()==0){
            Parking parking = new Parking();
            if(((SoapObject) callForParkingResult.getProperty(0)).getPropertyAsString(0).equals("errors")){
                parking.setmErreurGlobale(((SoapObject) callForParkingResult.getProperty(0)).getPropertyAsString(1));
            }else{
                parking.setmErreurGlobale("vide");
            }
            mParking.add(parking);
            return mParking;

        }else {
            for (SoapObject item : oParkingResult) {
                pro = new PropertyInfo();
                item.getPropertyInfo(0, pro);
                Parking parking = new Parking(item);
                mParking.add(parking);
            }
        }

        return (mParking);
	}
    
	
	// Pk pass
	
	private String callForPkPassOLD(SoapObject callForPkPassResult)
	{
        final File 			file;
        final String		fileName = Utils.parseSoapPropertyAsString(callForPkPassResult, 1);
        // Reads the same properties as callForPassCreation: 1 for the name, 2 for the base64 data.
        final byte[]		pkPass = Base64.decode(Utils.parseSoapPropertyAsString(callForPkPassResult, 2).getBytes(), Base64.NO_PADDING);
 
        try
        {
            // A name that resolves outside the files directory ends with null.
            file = resolvePassFile(fileName);
        }
        catch (IOException e)
        {
            Log.d("PKPASS", "Invalid file name");
            return (null);
        }
   
        InputStream IStream = new ByteArrayInputStream(pkPass);
    
        // The stream is closed by try-with-resources; any write failure returns null, and success
        // returns the absolute path.
        try (OutputStream opstr = new FileOutputStream(file))
        {
            IOUtils.copyStream(IStream, opstr);
        } 
        catch (FileNotFoundException fnfe)
        {
        	Log.d("PKPASS", "File " + file.getAbsolutePath() + " not found");
        	return (null);
        }
        catch (IOException ioe)
        {
            Log.d("PKPASS", "Problème conversion");
            return (null);
        }
		return (file.getAbsolutePath());
	}

	/**
	 * Appends the name to getFilesDir and compares canonical paths, so a name whose dot-dot
	 * segments or links lead outside the directory throws IOException. For example, a.pkpass
	 * passes and ../x fails, and an empty name also fails because the canonical directory path has
	 * no trailing separator.
	 */
	private static File resolvePassFile(String fileName) throws IOException
	{
		File	base = MyApp.getContext().getFilesDir();
		File	file = new File(base + "/" + fileName);
		String	basePath = base.getCanonicalPath() + File.separator;

		if (!file.getCanonicalPath().startsWith(basePath))
		{
			throw new IOException("Invalid file name: " + fileName);
		}
		return (file);
	}
}
