/*
 * Retrofit interface that POSTs a JSON body to a full URL supplied on each call.
 */
package app.di;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UploadApi {
  /**
   * The header is fixed to JSON whatever media type the RequestBody carries.
   */
  @Headers("Content-Type: application/json")
  @POST
  Call<Void> postJson(@Url String finalUrl, @Body okhttp3.RequestBody payload);
}
