-- A bar chart that needs no table: open /entrance/plot/example.sql?width=600&height=400&format=png
PLOT BARCHART
    ALL AXISLABELS,
    blue BAR
  WITH
    TITLE "Example"
SELECT 'one', 1 UNION ALL SELECT 'two', 2 UNION ALL SELECT 'three', 3;
