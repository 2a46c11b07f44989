package app.extractors;

import android.net.Uri;

import io.odeeo.internal.g.h_2;
import io.odeeo.internal.g.l_2;
import io.odeeo.internal.n.g_2;

import extractorsupport.ExtractorFactoryHelper;

import java.util.Map;

/**
 * 主提取器工厂
 *
 */
public final class ExtractorFactory implements l_2 {

    /** 工厂单例 */
    public static final ExtractorFactory INSTANCE = new ExtractorFactory();
    
    /**
     * 构造函数私有，防止外部实例化
     *
     */
    private ExtractorFactory() {
        // 防止外部实例化
    }

    /**
     * 创建提取器
     *
     * @return 提取器 h_2[]
     */
    @Override
    public final h_2[] createExtractors() {
        
        return g_2.b();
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
