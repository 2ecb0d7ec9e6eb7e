/*
 * Charts the last week of values for one of five natural resources and shows its current, highest
 * and lowest values. After the view is created, the fragment requests the trends from the server
 * and stores them in the shared NaturalResourcesManager list; only then does updateUI set up the
 * resource spinner. Selecting a resource stores its index, rebuilds the line chart from that
 * resource's points and refreshes the three value labels, all read back from the shared list by
 * resource name.
 */
package com.brivofen.gota;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.ResourceItemWithNameAdapter;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.NaturalResourcesManager;
import com.brivofen.gota.vo.server.NaturalResourceTrend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrendsFragment extends Fragment {
    private LineChart chart;
    private Typeface mTf;
    /**
     * Index into resources of the chosen spinner entry; it starts at 0, so labels filled before
     * any selection show the first resource.
     */
    private int selectedPosition;
    /**
     * These strings serve both as spinner items and as the names passed to the
     * NaturalResourcesManager lookups.
     */
    private ArrayList<String> resources = new ArrayList<String>() {{
        add("Timber");
        add("Iron");
        add("Oil");
        add("Diamonds");
        add("Uranium");
    }};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_trends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The request starts each time the view is created, and nothing is drawn until its reply
        // arrives.
        getTrendsFromServer();
    }

    private void getTrendsFromServer() {
        Date now = new Date();
        // one week back
        Date weekBefore = new Date(now.getTime() - 604800000L);
        // The requested window runs from one week before now up to now, both in epoch
        // milliseconds.
        RemoteService.getInstance().getNaturalResourcesServiceApi().getTrends("", weekBefore.getTime(), now.getTime(), new Callback<List<NaturalResourceTrend>>() {
            @Override
            public void success(List<NaturalResourceTrend> naturalResourceTrends, Response response) {
                // The list is stored before the view check, so a reply that arrives after the view
                // is gone still updates the shared data.
                NaturalResourcesManager.naturalResourceTrends = naturalResourceTrends;
                if (getView() == null) {
                    return;
                }
                updateUI();
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Failed to fetch trend values!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void updateUI() {
        Spinner resourcesSpinner = (Spinner) getView().findViewById(R.id.resourcesSpinner);
        ResourceItemWithNameAdapter resourceItemWithNameAdapter = new ResourceItemWithNameAdapter(getActivity(), R.layout.resource_item_name_content, resources);
        resourcesSpinner.setAdapter(resourceItemWithNameAdapter);
        // The chart is drawn only from this selection callback; updateUI itself fills just the
        // value labels.
        resourcesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                initChart();
                updateMinMaxCurrent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the labels at once for the resource at the current selectedPosition.
        updateMinMaxCurrent();
    }

    private void updateMinMaxCurrent() {
        // Any failure while reading the three values, such as no result for the resource, is
        // caught and shown as one toast; labels already set keep their new text.
        try {
            TextView tvCurrentValue = (TextView) getView().findViewById(R.id.tvCurrentValue);
            tvCurrentValue.setText(String.valueOf(NaturalResourcesManager.getLatestDate(resources.get(selectedPosition)).getValue()));

            TextView tvMaxValue = (TextView) getView().findViewById(R.id.tvMaxValue);
            tvMaxValue.setText(String.valueOf(NaturalResourcesManager.getMaxValue(resources.get(selectedPosition)).getValue()));

            TextView tvMinValue = (TextView) getView().findViewById(R.id.tvMinValue);
            tvMinValue.setText(String.valueOf(NaturalResourcesManager.getMinValue(resources.get(selectedPosition)).getValue()));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "Failed to fetch trend values!", Toast.LENGTH_LONG).show();
        }
    }

    private final int[] colors = {
            Color.rgb(0, 0, 0),
            Color.rgb(240, 240, 30),
            Color.rgb(89, 199, 250),
            Color.rgb(250, 104, 104)
    };

    private void initChart() {
        chart = (LineChart) getView().findViewById(R.id.chart1);

        // The typeface is loaded from assets on every selection and kept in mTf, which setupChart
        // also uses for the x-axis labels.
        mTf = Typeface.createFromAsset(getActivity().getAssets(), "Gotham-Medium.otf");

        LineData data = getData();
        data.setValueTypeface(mTf);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.rgb(255, 255, 255));

        // Black is passed as both the chart background and the circle hole colour, so point
        // markers are drawn as rings against the background.
        setupChart(chart, data, Color.rgb(0, 0, 0));
    }

    /**
     * Configures a chart that holds one data set: drag and scaling are allowed without pinch zoom,
     * both y axes are hidden, and the x axis shows dates.
     */
    private void setupChart(LineChart chart, LineData data, int color) {

        ((LineDataSet) data.getDataSetByIndex(0)).setCircleHoleColor(color);

        // no description text
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        // disable pinch zoom
        chart.setPinchZoom(false);

        // set an alternative background color
        chart.setBackgroundColor(color);

        // With zero top and bottom offsets the line can use the full height; the hidden left axis
        // still adds 40 percent space above and below the data range.
        chart.setViewPortOffsets(10, 0, 10, 0);

        // add data
        chart.setData(data);


        // get the legend
        Legend l = chart.getLegend();

        // modify the legend ...
        l.setTextColor(Color.rgb(255, 255, 255));
        l.setTextSize(10f);
        l.setEnabled(true);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisLeft().setSpaceTop(40);
        chart.getAxisLeft().setSpaceBottom(40);
        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        xAxis.setTypeface(mTf);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.rgb(231, 144, 75));
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(10f);
        xAxis.setValueFormatter(new ValueFormatter() {

            // The English locale keeps month abbreviations the same on any device language, e.g. a
            // point dated 3 March formats as "03 Mar".
            private final SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {

                // X values are epoch milliseconds stored as floats, so the formatter casts back to
                // long. At this magnitude a float step is about two minutes, which the
                // day-and-month format does not show.
                long millis = (long) value;
                return mFormat.format(new Date(millis));
            }
        });

        // Draws the line in from left to right over 1200 ms.
        chart.animateX(1200);
    }

    private LineData getData() {
        // Builds one entry per stored point of the selected resource, in list order; an empty
        // result gives a data set with no points.
        List<NaturalResourceTrend> trendByName = NaturalResourcesManager.getTrendByName(resources.get(selectedPosition));
        ArrayList<Entry> valueSet1 = new ArrayList<>();
        // one entry per trend point: date against value
        for (NaturalResourceTrend naturalResourceTrend : trendByName) {
            valueSet1.add(new Entry((float) naturalResourceTrend.getDate(), (float) naturalResourceTrend.getValue()));
        }

        // The single data set appears in the legend under this label.
        LineDataSet set1 = new LineDataSet(valueSet1, "GOLD WORTH");
        set1.setLineWidth(1.75f);
        set1.setCircleRadius(3f);
        set1.setCircleHoleRadius(2f);
        set1.setColor(Color.GRAY);
        set1.setCircleColor(Color.GRAY);
        set1.setHighLightColor(Color.WHITE);
        set1.setDrawValues(true);
        // A fill alpha of 65 out of 255 shades the area under the line so that it is mostly
        // transparent.
        set1.setFillAlpha(65);
        set1.setFillColor(Color.parseColor("#27DC10"));
        set1.setDrawFilled(true);

        return new LineData(set1);
    }


}
