package unnamed;

public class ApiUrls {
    //content server; the api_base_url system property points the app at another one
    public static final String BASE_URL = System.getProperty("api_base_url", "http://127.0.0.1:18089/videos/");

    public static final String LATEST_URL = BASE_URL + "latest.json";
    public static final String POPULAR_URL = BASE_URL + "popular.json";
    public static final String TRENDING_URL = BASE_URL + "trending.json";
}
