package app.extractors;

import android.net.Uri;

import io.odeeo.internal.g.h_2;
import io.odeeo.internal.g.l_2;
import io.odeeo.internal.n.e;

import extractorsupport.ExtractorFactoryHelper;

import java.util.Map;

/**
 * 备用提取器工厂
 *
 */
public final class AltExtractorFactory implements l_2 {

    /** 工厂单例 */
    public static final AltExtractorFactory INSTANCE = new AltExtractorFactory();
    
    /**
     * 构造函数私有，防止外部实例化
     *
     */
    private AltExtractorFactory() {
        // 防止外部实例化
    }

    /**
     * 创建提取器
     *
     * @return 提取器 h_2[]
     */
    @Override
    public final h_2[] createExtractors() {
        
        return e.c();
    }

    /**
     * 创建提取器
     *
     * @param uri 资源uri
     * @param map 参数表
     * @return 提取器 h_2[]
     */
    @Override
    public h_2[] createExtractors(Uri uri, Map map) {
        return ExtractorFactoryHelper.createExtractors(this, uri, map);
    }
}
